package com.rennoto.dare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennoto.dare.Activity.DownloadActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.Socialcategory_popup;
import com.rennoto.dare.Activity.VideoviewActivity;
import com.rennoto.dare.LocalDatabase.Socialdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.Widgets.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Social tab: the feed, its categories, a post's page and downloads
public class SocialTest extends DareTest {

    // The home screen of a new user on the social tab, its first page loaded
    static HomeActivity Social_Home() throws Exception {
        final HomeActivity home = Start_As(Register("Social User", "1357"), HomeActivity.class);
        Click(home, R.id.Meimg);
        // The first page holds ten posts.
        Wait_For(Rows(home, 10));
        return home;
    }

    static RecyclerView Feed(Activity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.SocialListview);
        // Robolectric does no layout on its own; measuring and laying out at 1080x1920 on each
        // call lets the list bind rows. EXACTLY | 1080 is the spec makeMeasureSpec(1080, EXACTLY)
        // gives.
        list.measure(View.MeasureSpec.EXACTLY | 1080, View.MeasureSpec.EXACTLY | 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static Callable<Boolean> Rows(final Activity home, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // An exact count, so a page added twice, or not replaced, fails the wait.
                return Feed(home).getAdapter().getItemCount() == count;
            }
        };
    }

    // The feed row at a position, scrolled into view
    static View Row(Activity home, int position) {
        RecyclerView list = Feed(home);
        list.scrollToPosition(position);
        // Laid out again after the scroll, or the row at the position is not bound and the lookup
        // gives null.
        Feed(home);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // A finger dragged over the view from one height to another
    static void Drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a tenth of the way: 1500 to 900 passes 1440, 1380 and so
            // on to 900, with x fixed at 500.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 500, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger lifts 120 ms after touching down.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 500, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    static VideoviewActivity Open_Post(HomeActivity home, int position) throws Exception {
        Row(home, position).findViewById(R.id.contenttext).performClick();
        return Next(home, VideoviewActivity.class);
    }

    static void Type(EditText field, String text) {
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    // Runs the download the screen started, as Android would, and waits for a file in Dare/videos (named, or any) holding the source's bytes
    static void Downloaded(final String name, File source) throws Exception {
        // Takes the intent off the queue, so each call handles one download.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run a started service, so it is built from the queued intent and
        // started with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        final File folder = new File(Environment.getExternalStorageDirectory(), "Dare/videos");
        final byte[] bytes = Files.readAllBytes(source.toPath());
        Wait_For(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // With no name any file in the folder counts; a name may hold a subfolder, as
                // library/social_city.jpg does.
                File[] files = name != null ? new File[]{new File(folder, name)} : folder.listFiles();
                for (File file : files) {
                    // Compared byte for byte, so a file still being written keeps the wait going.
                    if (file.isFile() && Arrays.equals(bytes, Files.readAllBytes(file.toPath()))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static void Grant_Storage() {
        // Granted beforehand, so the download goes ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static String Loaded_Url(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * A relative path, read from the directory the tests run in.
     */
    static final File Server_Files = new File("stubs/server");

    // A YouTube download whose extraction fails, by network and by an HTTP error, says so and takes the progress away
    static void Extraction_Fails(Callable<Activity> open, int button) throws Exception {
        // Port 1 has no listener, so that attempt fails by network; the none/ path on the test
        // server answers with an HTTP error.
        for (String host : new String[]{"http://localhost:1/", Domain() + "none/"}) {
            System.setProperty("youtube.host", host);
            Activity screen;
            try {
                screen = open.call();
            } finally {
                // The host is put back right after the screen opens, so the screen takes the
                // failing host up while opening and later steps use the working one.
                System.setProperty("youtube.host", Domain());
            }
            Click(screen, button);
            // The progress dialog the click showed is kept before the wait, as a later dialog
            // would take its place as the latest.
            Dialog progress = ShadowDialog.getLatestDialog();
            Wait_For(() -> !progress.isShowing() && "It failed to extract. So sad".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void feedShowsPostsNewestFirstPageByPage() throws Exception {
        HomeActivity home = Social_Home();
        assertEquals(View.GONE, home.findViewById(R.id.SocialEmptyLayout).getVisibility());

        // Newest first: a text post, an image post, and a YouTube post further down
        View text = Row(home, 0);
        assertEquals("Old photos", Text(text, R.id.contenttext));
        assertEquals("Share your oldest photo together with a friend.", Text(text, R.id.daretext));
        assertEquals(View.GONE, text.findViewById(R.id.imagelayout).getVisibility());
        final View image = Row(home, 1);
        assertEquals("Night out", Text(image, R.id.contenttext));
        assertEquals(View.VISIBLE, image.findViewById(R.id.imagelayout).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.youtubeimage).getVisibility());
        // The image loads in the background, so its drawable is waited for.
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) image.findViewById(1)).getDrawable() != null; // the adapter gives a row's image its position as id
            }
        });
        View video = Row(home, 4);
        assertEquals("At the zoo", Text(video, R.id.contenttext));
        assertEquals(View.VISIBLE, video.findViewById(R.id.youtubeimage).getVisibility());

        // Pulling up at the end fetches the next page: the two oldest posts
        View refresh = home.findViewById(R.id.Socialrefreshlayout);
        // Scrolled to the last row first, so the upward drag counts as a pull at the end.
        Row(home, 9);
        Drag(refresh, 1500, 900);
        // Ten rows plus the two oldest posts.
        Wait_For(Rows(home, 12));
        assertEquals("Monday dare", Text(Row(home, 11), R.id.contenttext));

        // Pulling down at the top refreshes: the first page again
        Row(home, 0);
        // Back at the top, the drag from 300 to 900 moves down.
        Drag(refresh, 300, 900);
        // The refresh replaces the rows instead of adding to them.
        Wait_For(Rows(home, 10));
        assertEquals("Old photos", Text(Row(home, 0), R.id.contenttext));

        // Scrolled to the end, "Show more" fetches the next page too
        Row(home, 9);
        assertEquals(View.VISIBLE, home.findViewById(R.id.Showmore_Social).getVisibility());
        Click(home, R.id.Showmore_Social);
        Wait_For(Rows(home, 12));
        assertEquals("City lights", Text(Row(home, 10), R.id.contenttext));
    }

    @Test
    public void feedAndCategoriesWithoutServerShowEmptyAndError() throws Exception {
        // Both static addresses are saved and put back in finally, as later tests share them.
        String[] Urls = {Server_Url.Getsociallist, Server_Url.Getcategorylist};
        Server_Url.Getsociallist = "http://localhost:1/api/Getsociallist";
        Server_Url.Getcategorylist = "http://localhost:1/api/Getcategorylist";
        try {
            HomeActivity home = Start_As(Register("Social User", "1357"), HomeActivity.class);
            Click(home, R.id.Meimg);
            Wait_For(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && Dialog_Text().startsWith("Something went wrong");
                }
            });
            assertEquals(0, Feed(home).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, home.findViewById(R.id.SocialEmptyLayout).getVisibility());

            // The category popup has nothing to offer or cache, and says so
            ShadowDialog.reset();
            Click(home, R.id.SocialButton);
            Wait_For(new Callable<Boolean>() {
                public Boolean call() {
                    return Dialog_Text().startsWith("Something went wrong");
                }
            });
            // A failed fetch caches nothing.
            assertEquals(0, new Socialdatabase(home).GetRecords().size());
        } finally {
            Server_Url.Getsociallist = Urls[0];
            Server_Url.Getcategorylist = Urls[1];
        }
    }

    // The category list of the popup the category button opened
    static ListView Categories() {
        // The popup's list uses the ContactsListView id; populateItems makes the ListView build
        // its rows, which getChildAt needs.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ContactsListView);
        shadowOf(list).populateItems();
        return list;
    }

    static String Category_Names(ListView list) {
        StringBuilder names = new StringBuilder();
        // A list with no adapter gives "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Categories come as Userdetails with the name in user_name, joined by commas:
            // "ALL,Funny".
            names.append(i == 0 ? "" : ",").append(((Userdetails) list.getAdapter().getItem(i)).getUser_name());
        }
        return names.toString();
    }

    @Test
    public void categoriesFilterTheFeed() throws Exception {
        final HomeActivity home = Social_Home();
        Click(home, R.id.SocialButton);
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return Category_Names(Categories()).equals("ALL,Funny,Adventure,Friends");
            }
        });
        assertEquals(4, new Socialdatabase(home).GetRecords().size());

        // The search keeps the matching categories, by name or description
        Type((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditSearch), "trips");
        // "trips" is not in any name, so Adventure matches by its description.
        assertEquals("Adventure", Category_Names(Categories()));

        // Choosing one names it on the button and reloads the feed with its posts only
        ListView list = Categories();
        // After the search, position 0 is Adventure.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Adventure", Text(home.getWindow().getDecorView(), R.id.SocialButton));
        Wait_For(Rows(home, 4));
        assertEquals("At the zoo", Text(Row(home, 0), R.id.contenttext));
        assertEquals("Beach sunrise", Text(Row(home, 3), R.id.contenttext));

        // "ALL" brings every category back
        Click(home, R.id.SocialButton);
        list = Categories();
        // A new popup, unfiltered, so position 0 is ALL.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("ALL", Text(home.getWindow().getDecorView(), R.id.SocialButton));
        Wait_For(Rows(home, 10));
    }

    @Test
    public void categoriesComeFromCacheUntilADayOld() throws Exception {
        // The cache is written in the background, hence the wait for its four rows.
        Social_Home().finish();
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return new Socialdatabase(RuntimeEnvironment.getApplication()).GetRecords().size() == 4;
            }
        });
        // A category the server no longer has, still in the cache
        Userdetails objOld = new Userdetails();
        objOld.setUser_id("99");
        objOld.setUser_name("Old");
        // The description goes in user_contacts.
        objOld.setUser_contacts("Gone from the server");
        new Socialdatabase(RuntimeEnvironment.getApplication()).AddRecord(Collections.singletonList(objOld));

        // Fresh: the popup shows the cached list at once
        HomeActivity home = Social_Home();
        Click(home, R.id.SocialButton);
        // Old is listed, so the list came from the cache, not the server.
        assertEquals("ALL,Funny,Adventure,Friends,Old", Category_Names(Categories()));
        home.finish();

        // A day later the popup asks the server again
        RuntimeEnvironment.getApplication().getSharedPreferences("Dare", Context.MODE_PRIVATE).edit()
                .putLong("socialupdatetime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // With socialupdatetime 25 h back, 90,000,000 ms and past a day, the popup fetches again.
        home = Social_Home();
        Click(home, R.id.SocialButton);
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return Category_Names(Categories()).equals("ALL,Funny,Adventure,Friends");
            }
        });
        // The fresh answer replaced the cache, so Old is gone.
        assertEquals(4, new Socialdatabase(home).GetRecords().size());

        // Nothing cached: the popup asks when made and again when shown; both answers give the list once
        new Socialdatabase(home).Deleteallrecords();
        List<Object> answers = new ArrayList<>();
        // The listener is added before the popup exists, so both Getcategorylist requests are
        // counted.
        Common.Requestqueue(home).addRequestFinishedListener(request -> {
            if (request.getUrl().equals(Server_Url.Getcategorylist)) answers.add(request);
        });
        new Socialcategory_popup(home, home).Show();
        Wait_For(() -> answers.size() == 2);
        // Two answers, yet each category shows once and the cache holds four rows.
        assertEquals("ALL,Funny,Adventure,Friends", Category_Names(Categories()));
        assertEquals(4, new Socialdatabase(home).GetRecords().size());
    }

    @Test
    public void postPageWalksTheFeed() throws Exception {
        HomeActivity home = Social_Home();

        // A YouTube post plays in the embed
        VideoviewActivity post = Open_Post(home, 8);
        // Position 8 is a YouTube post.
        assertTrue(Loaded_Url(post).startsWith("https://www.youtube.com/embed/aqz-KE-bpKQ?"));
        assertEquals(View.VISIBLE, post.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.DownloadButton).getVisibility());

        // Next to the last post, a text: next hides
        Click(post, R.id.NextButton);
        // Next from position 8 reaches 9, the last post of the page.
        assertEquals("Tell your reflection a joke and try not to laugh.", Text(post.getWindow().getDecorView(), R.id.daretext));
        assertEquals(View.VISIBLE, post.findViewById(R.id.daretext).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.DownloadButton).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.NextButton).getVisibility());

        // Back to an image post, then to the first post: previous hides
        Click(post, R.id.PerviousButton);
        Click(post, R.id.PerviousButton);
        // Two steps back is position 7, an image post.
        assertEquals(View.VISIBLE, post.findViewById(R.id.dareimage).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.NextButton).getVisibility());
        // Seven more steps back reach position 0, with previous shown before each.
        for (int i = 0; i < 7; i++) {
            assertEquals(View.VISIBLE, post.findViewById(R.id.PerviousButton).getVisibility());
            Click(post, R.id.PerviousButton);
        }
        assertEquals("Share your oldest photo together with a friend.", Text(post.getWindow().getDecorView(), R.id.daretext));
        assertEquals(View.GONE, post.findViewById(R.id.PerviousButton).getVisibility());
    }

    @Test
    public void postDownloadsImageAndBestVideoStream() throws Exception {
        Grant_Storage();
        HomeActivity home = Social_Home();

        // An image post downloads the image itself
        VideoviewActivity post = Open_Post(home, 1);
        Click(post, R.id.DownloadButton);
        assertEquals("Start Downloading...", ShadowToast.getTextOfLatestToast());
        Downloaded("library/social_city.jpg", new File(Server_Files, "images/social_city.jpg"));

        // A video the server has no stream for can't download
        for (int i = 0; i < 3; i++) {
            Click(post, R.id.NextButton);
        }
        Click(post, R.id.DownloadButton);
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return Dialog_Text().equals("Unable to Download this video");
            }
        });
        // No download service was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A video with streams downloads the best one
        for (int i = 0; i < 4; i++) {
            Click(post, R.id.NextButton);
        }
        Click(post, R.id.DownloadButton);
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return "Download Starts...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The 720 stream is the one expected, chosen over the others.
        Downloaded("aqz-KE-bpKQ.mp4", new File(Server_Files, "videos/aqz-KE-bpKQ_720.mp4"));
        Extraction_Fails(() -> Open_Post(home, 8), R.id.DownloadButton);
    }

    @Test
    public void linkDownloadsFromHomeAndFromAShare() throws Exception {
        Grant_Storage();
        HomeActivity home = Social_Home();

        // The home screen's download button asks for a link; a text without http or www is refused
        Click(home, R.id.DownloadButton);
        // The link field uses the EditNickname id.
        EditText link = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditNickname);
        Type(link, "my favourite video");
        ShadowDialog.getLatestDialog().findViewById(R.id.NextButton).performClick();
        assertEquals("Invalid Link", ShadowToast.getTextOfLatestToast());

        // Another link loads in the page and downloads directly
        String Url = Domain() + "videos/aqz-KE-bpKQ_360.mp4";
        Type(link, Url);
        ShadowDialog.getLatestDialog().findViewById(R.id.NextButton).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DownloadActivity download = Next(home, DownloadActivity.class);
        assertEquals(Url, Loaded_Url(download));
        Click(download, R.id.DownloadButton);
        assertEquals("Download Starts...", ShadowToast.getTextOfLatestToast());
        // The app names the file, so any file with the same bytes counts.
        Downloaded(null, new File(Server_Files, "videos/aqz-KE-bpKQ_360.mp4"));

        // A YouTube link shared from another app plays in the embed and downloads its best stream
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link sits among other words and carries a time parameter; the embed still gets the
        // video id.
        share.putExtra(Intent.EXTRA_TEXT, "Watch this https://youtu.be/aqz-KE-bpKQ?t=5");
        DownloadActivity shared = Open(DownloadActivity.class, share);
        assertTrue(Loaded_Url(shared).startsWith("https://www.youtube.com/embed/aqz-KE-bpKQ?"));
        Click(shared, R.id.DownloadImage);
        // Extraction runs in the background; peek leaves the intent queued for Downloaded.
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            }
        });
        Downloaded(null, new File(Server_Files, "videos/aqz-KE-bpKQ_720.mp4"));
        // The same share intent opens the screen again for each failing host.
        Extraction_Fails(() -> Open(DownloadActivity.class, share), R.id.DownloadImage);

        // A shared text that is no link closes the screen, and so does a shared image
        share.putExtra(Intent.EXTRA_TEXT, "just words");
        assertTrue(Open(DownloadActivity.class, share).isFinishing());
        assertTrue(Open(DownloadActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")).isFinishing());
    }
}
