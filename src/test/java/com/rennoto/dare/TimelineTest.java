/*
 * Robolectric tests that drive HomeActivity, the dare page and their popups against a running
 * DareServer backend. Dares, comments, completions and verifies are set up by posting straight to
 * the server. The UI is then driven with clicks and synthetic touches, and results are checked
 * both on screen and by reading the dare back from the server. Home and Open store the timeline
 * list and the last opened page in static fields, so Open_Complete, Scroll_To_End, Send_Photo and
 * Latest-based checks only work after them.
 */
package com.rennoto.dare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennoto.dare.Activity.FormedaresActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.MyDaresActivity;
import com.rennoto.dare.Activity.TimelineviewActivity;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.Widgets.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import dareserver.DareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// Timeline, a dare's page, completing and verifying, who dared you, dares for me and my dares.
// The dares sent here are private: they reach no other test's timeline.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest extends DareTest {

    /**
     * Set by each call of Open and replaced on the next one; helpers and lambdas read it from
     * here.
     */
    static TimelineviewActivity Page;
    static RecyclerView Timeline;
    /**
     * Re-registered before every test by Users().
     */
    static JSONObject asha, bina;

    // Two users; the phone allowed the camera and the storage earlier
    @Before
    public void Users() throws Exception {
        asha = Register("Asha Rao", "4321");
        bina = Register("Bina K", "1111");
        // Granted up front so the camera and gallery paths of the completion popup meet no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void timelineNamesReceiversAndPagesBothWays() throws Exception {
        // Asha's timeline ends up with 27 rows: these 25 plus the dare to Dev and the dare from
        // Chitra, which is sent last and so comes first.
        for (int i = 1; i <= 25; i++) {
            Send(asha, bina, "Dare " + i, "1", "");
        }
        Send(asha, Register("Dev S", "3333"), "Dare for Dev", "1", "");
        Send(Register("Chitra M", "2222"), asha, "Dare for Asha", "1", "");
        HomeActivity home = Home(asha, "Bina", bina);
        RecyclerView list = Timeline;
        // The first page holds 10 rows.
        Wait_For(() -> Rows(list) == 10);

        // Newest first: a dare for me under my name, an unknown number under its sent name, a contact under its name
        assertEquals("Asha Rao", Text(Row(list, 0), R.id.nametext));
        assertEquals("Dev S", Text(Row(list, 1), R.id.nametext));
        assertEquals("Bina", Text(Row(list, 2), R.id.nametext));
        assertEquals("Dare 25", Text(Row(list, 2), R.id.daretext));

        // At the end "Show more" brings the next page, and pulling up the one after
        View swipy = home.findViewById(R.id.swipyrefreshlayout);
        // Show more is clicked only once the list can scroll no further.
        Scroll_To_End(swipy);
        Click(home, R.id.Showmore_Timeline);
        Wait_For(() -> Rows(list) == 20);
        Scroll_To_End(swipy);
        // Dragging up from y=300 to y=100 at the bottom pulls in the third page, which holds the
        // remaining 7 rows; Dare 1, the oldest, lands at index 26.
        Touch(swipy, 100, 300, 100, 100);
        Wait_For(() -> Rows(list) >= 27);
        assertEquals("Dare 1", Text(Row(list, 26), R.id.daretext));

        // Pulling down at the top starts again from the first page
        Row(list, 0);
        // Dragging down from y=50 to y=250.
        Touch(swipy, 100, 50, 100, 250);
        Wait_For(() -> Rows(list) == 10);
        assertEquals("Dare for Asha", Text(Row(list, 0), R.id.daretext));
    }

    @Test
    public void emptyTimelineAndServerDown() throws Exception {
        // One dare is sent so Home's wait for a non-empty timeline can end.
        Send(asha, bina, "Jump high", "1", "");
        HomeActivity home = Home(asha, "Bina", bina);
        View swipy = home.findViewById(R.id.swipyrefreshlayout), empty = home.findViewById(R.id.TimelineEmptyLayout);
        assertEquals(View.GONE, empty.getVisibility());

        // Every public dare reaches every timeline, so an empty one needs a backend that holds none
        String Url = Server_Url.Gettimelinelist;
        // The fresh server's port is read back from port() rather than assumed.
        DareServer fresh = DareServer.start(0);
        try {
            Server_Url.Gettimelinelist = "http://localhost:" + fresh.port() + "/api/Gettimelinelist";
            Touch(swipy, 100, 50, 100, 250);
            Wait_For(() -> Rows(Timeline) == 0);
            assertEquals(View.VISIBLE, empty.getVisibility());

            // With the fresh server stopped, the next pull fails and must bring up the error
            // dialog.
            fresh.stop();
            Touch(swipy, 100, 50, 100, 250);
            Wait_For(() -> Shown("Something went wrong!\n Please try again after sometimes."));
        } finally {
            Server_Url.Gettimelinelist = Url;
        }
    }

    @Test
    public void darePageShowsImageAndCommentsAndPostsTypedOnes() throws Exception {
        // A dare with no text, type "3" and a picture path, sent to Asha; the page must load that
        // picture into dareimage.
        String id = Send(bina, asha, "", "3", "library/dare_cake.jpg");
        Post("Insertcomment", "dare_id", id, "from_id", bina.getString("user_id"), "message", "Go on!");
        TimelineviewActivity page = Open(Home(asha, "Bina", bina), R.id.Commentbutton);
        ListView comments = (ListView) page.findViewById(R.id.Commentlistview);

        View root = page.getWindow().getDecorView();
        assertEquals("Dare for you", Text(root, R.id.contact_name));
        ImageView image = (ImageView) page.findViewById(R.id.dareimage);
        // The picture loads asynchronously, so the test waits for a drawable.
        Wait_For(() -> image.getDrawable() != null);
        assertEquals("1 Comments", Text(root, R.id.likestext));
        // Each comment on its writer's side: Bina's on the other side, Asha's own on hers
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("Go on!", Text(first, R.id.Receivetext));
        // Chat_Send is hidden on a comment written by the other user.
        assertEquals(View.GONE, first.findViewById(R.id.Chat_Send).getVisibility());

        // A typed comment joins the list and the server; an empty one is not sent
        ((TextView) page.findViewById(R.id.EditChatting)).setText("Done soon");
        Click(page, R.id.Sendbutton);
        // The second click must add nothing, so the count stays at 2: Bina's comment plus the
        // typed one.
        Click(page, R.id.Sendbutton);
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals(View.VISIBLE, comments.getAdapter().getView(1, null, comments).findViewById(R.id.Chat_Send).getVisibility());
        assertEquals("2 Comments", Text(root, R.id.likestext));
        // The server copy is polled because the comment is sent in the background.
        Wait_For(() -> Post("Getcommentlist", "dare_id", id).getJSONArray("datas").toString().contains("Done soon"));
    }

    @Test
    public void firstCommentTakesThePlaceOfNoCommentsYet() throws Exception {
        Send(bina, asha, "Sing a song", "1", "");
        TimelineviewActivity page = Open(Home(asha, "Bina", bina), R.id.Commentbutton);
        ListView comments = (ListView) page.findViewById(R.id.Commentlistview);
        View empty = page.findViewById(R.id.ChatEmptyLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        ((TextView) page.findViewById(R.id.EditChatting)).setText("Tomorrow at noon");
        // The first comment hides ChatEmptyLayout and shows the list.
        Click(page, R.id.Sendbutton);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, comments.getVisibility());
        // The viewer's own comment fills Sendtext instead of Receivetext.
        assertEquals("Tomorrow at noon", Text(comments.getAdapter().getView(0, null, comments), R.id.Sendtext));
    }

    @Test
    public void receiverCompletesDareWithText() throws Exception {
        String id = Send(asha, bina, "Sing in the rain", "1", "");
        Dialog popup = Open_Complete(Home(bina, "Asha", asha));

        // Nothing written yet: refused
        popup.findViewById(R.id.Edittext).performClick();
        popup.findViewById(R.id.Sendimg).performClick();
        // The refusal leaves the dare uncompleted on the server.
        assertEquals("Please Enter a content to Complete", Dialog_Text());
        assertEquals(0, Dare(id).getInt("complete_status"));

        ((TextView) popup.findViewById(R.id.Daretext)).setText("Sang two songs");
        popup.findViewById(R.id.Sendimg).performClick();
        Wait_For(() -> Shown("Completed Dare Successfully..."));
        assertEquals("Sang two songs", Dare(id).getString("complete_content"));
        // The popup keeps the sent text in its field.
        assertEquals("Sang two songs", Text(popup.getWindow().getDecorView(), R.id.Daretext));
    }

    @Test
    public void receiverCompletesDareWithGalleryOrCameraPhoto() throws Exception {
        // The gallery hands back the uri of the picked image
        String first = Send(asha, bina, "Climb a tree", "1", "");
        Dialog popup = Open_Complete(Home(bina, "Asha", asha));
        popup.findViewById(R.id.Gallerytext).performClick();
        // The intent the page started for the Gallery option.
        Intent pick = shadowOf(Page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Page.getCacheDir(), "tree.jpg");
        Uri picked = Uri.parse("content://gallery/picked/7");
        RoboCursor cursor = new RoboCursor();
        // The content resolver answers a query on the picked uri with a DATA column holding the
        // photo file's path, so the app can turn the uri into that file.
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(Page.getContentResolver()).setCursor(picked, cursor);
        // The gallery's result carries the picked uri.
        Send_Photo(popup, pick, photo, new Intent().setData(picked), first);

        // The camera writes its photo to the file behind the uri the app gives it
        String second = Send(asha, bina, "Climb a wall", "1", "");
        // Home is opened again so that the newest row is the second dare.
        popup = Open_Complete(Home(bina, "Asha", asha));
        popup.findViewById(R.id.Cameratext).performClick();
        Intent shot = shadowOf(Page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The last segment of the EXTRA_OUTPUT uri is the file name, and the test writes the photo
        // under Dare/images in external storage with that name.
        String name = ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // The camera result carries no data intent, since the photo is expected at EXTRA_OUTPUT.
        Send_Photo(popup, shot, new File(Environment.getExternalStorageDirectory(), "Dare/images/" + name), null, second);
    }

    @Test
    public void othersVerifyOnceAndReceiverDeletesCompletion() throws Exception {
        String id = Send(asha, bina, "Run 5 km", "1", "");
        Complete(id);

        // The sender verifies, though the phone remembers a dare whose id holds this one's; a second tap counts nothing
        new AppPreferences(RuntimeEnvironment.getApplication()).Set_completed("&&1" + id);
        Dialog popup = Open_Complete(Home(asha, "Bina", bina));
        TextView verify = (TextView) popup.findViewById(R.id.VerifyButton);
        assertEquals("Verify Dare", verify.getText().toString());
        verify.performClick();
        Wait_For(() -> verify.getText().toString().equals("Dare Verified"));
        verify.performClick();
        // Half a real second lets any second request go out, and Idle then runs its callbacks
        // before acceptcount is read.
        Thread.sleep(500);
        Idle();
        assertEquals(1, Dare(id).getInt("acceptcount"));
        // The verify appends "&&" and the id once, e.g. "&&142" becomes "&&142&&42".
        assertEquals("&&1" + id + "&&" + id, new AppPreferences(Page).Get_completed());
        popup = Open_Complete(Home(asha, "Bina", bina));
        // Reopened, the page shows Verified from the remembered value.
        assertEquals("Dare Verified", Text(popup.getWindow().getDecorView(), R.id.VerifyButton));
        assertEquals("0 Comments  1 Verifies", Text(Page.getWindow().getDecorView(), R.id.likestext));

        // The receiver deletes the completion: the dare is open to complete again
        popup = Open_Complete(Home(bina, "Asha", asha));
        popup.findViewById(R.id.DeleteButton).performClick();
        View tools = popup.findViewById(R.id.Toolslayout);
        // Toolslayout showing again means the completion options are back.
        Wait_For(() -> tools.getVisibility() == View.VISIBLE);
        assertEquals(0, Dare(id).getInt("complete_status"));
    }

    @Test
    public void scratchCardShowsSenderAfterThreeVerifies() throws Exception {
        String id = Send(asha, bina, "Dance on the street", "1", "");
        Complete(id);
        Post("VerifyDare", "dare_id", id);
        // Two verifies are posted directly to the server.
        Post("VerifyDare", "dare_id", id);

        // Two verifies on a new dare: the sender stays hidden
        HomeActivity home = Home(bina, "Asha", asha);
        Open(home, R.id.daretext);
        // With fewer than three verifies, no dialog with a scratch view is showing.
        assertNull(Latest(R.id.scratch_view));

        // The third shows the card, though a dare whose id holds this one's was scratched before
        new AppPreferences(RuntimeEnvironment.getApplication()).Set_swipe("&&1" + id);
        Post("VerifyDare", "dare_id", id);
        Open(home, R.id.daretext);
        Dialog card = Latest(R.id.scratch_view);
        View face = card.getWindow().getDecorView();
        assertEquals("Asha", Text(face, R.id.Dareusername));
        // The card reveals the sender under the contact name from the phone, with the number
        // prefixed by "+".
        assertEquals("+" + asha.getString("user_number"), Text(face, R.id.Dareusernumber));

        // A little scratch is not enough; past half, the rest clears too and is remembered
        View scratch = card.findViewById(R.id.scratch_view);
        float w = scratch.getWidth(), h = scratch.getHeight();
        // A quarter-width stroke at mid height leaves the remembered value unchanged.
        Touch(scratch, 0, h / 2, w / 4, h / 2);
        assertEquals("&&1" + id, new AppPreferences(Page).Get_swipe());
        // A zigzag over the full width down to 0.6 of the height clears more than half. The pixel
        // tested below, two pixels above the bottom edge, lies outside that stroke, so it is
        // transparent only if the rest was cleared automatically.
        Touch(scratch, 0, 0, w, h * .1f, 0, h * .2f, w, h * .3f, 0, h * .4f, w, h * .5f, 0, h * .6f);
        assertEquals("&&1" + id + "&&" + id, new AppPreferences(Page).Get_swipe());
        Bitmap shot = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        scratch.draw(new Canvas(shot));
        assertEquals(Color.TRANSPARENT, shot.getPixel((int) w / 2, (int) h - 2));

        card.dismiss();
        Open(home, R.id.daretext);
        // Once remembered, the card does not come back.
        assertNull(Latest(R.id.scratch_view));
    }

    @Test
    public void daresForMeAndMyDaresBehindPasscode() throws Exception {
        Send(asha, bina, "Swim across", "1", "");
        Send(asha, bina, "Cook dinner", "1", "");
        Send(bina, asha, "Paint a wall", "1", "");
        HomeActivity home = Home(bina, "Asha", asha);
        // As in StartTest, the settings image is tapped before its buttons.
        Click(home, R.id.Settingsimg);

        Click(home, R.id.FormeButton);
        FormedaresActivity forme = Next(home, FormedaresActivity.class);
        RecyclerView list = (RecyclerView) forme.findViewById(R.id.FormeListview);
        // Only the two dares sent to Bina appear, newest first.
        Wait_For(() -> list.getAdapter() != null && Rows(list) == 2);
        assertEquals("Cook dinner", Text(Row(list, 0), R.id.daretext));
        forme.onBackPressed();

        Click(home, R.id.MyDareButton);
        Dialog passcode = ShadowDialog.getLatestDialog();
        // Bina registered with "1111", and that is the passcode accepted below.
        Type_Passcode(passcode, "9999");
        assertEquals("*Incorrect Password!", Text(passcode.getWindow().getDecorView(), R.id.passcodetext));
        // No activity was started after the wrong code.
        assertNull(shadowOf(home).peekNextStartedActivity());
        Type_Passcode(passcode, "1111");
        RecyclerView posted = (RecyclerView) Next(home, MyDaresActivity.class).findViewById(R.id.FormeListview);
        Wait_For(() -> posted.getAdapter() != null && Rows(posted) == 1);
        // The row names the receiver by the phone's contact name, "Asha", rather than the
        // registered "Asha Rao".
        assertEquals("Asha", Text(Row(posted, 0), R.id.nametext));
        assertEquals("Paint a wall", Text(Row(posted, 0), R.id.daretext));
    }

    // Home for a user whose phone knows one contact, once the timeline shows
    static HomeActivity Home(JSONObject user, String name, JSONObject other) throws Exception {
        Userdetails contact = new Userdetails();
        contact.setUser_name(name);
        contact.setUser_number(other.getString("user_number"));
        // The contact record makes the other user appear under this name instead of their
        // registered one.
        new Contactdatabase(RuntimeEnvironment.getApplication()).AddRecord(contact);
        HomeActivity home = Start_As(user, HomeActivity.class);
        Timeline = (RecyclerView) home.findViewById(R.id.TimelineListview);
        // Every caller must have at least one dare on the timeline, or this wait cannot end.
        Wait_For(() -> Rows(Timeline) > 0);
        return home;
    }

    // The newest dare's page, opened from its timeline row, once loaded
    static TimelineviewActivity Open(HomeActivity home, int id) throws Exception {
        // Row scrolls to the top first, so the click hits the newest dare.
        Row(Timeline, 0).findViewById(id).performClick();
        Page = Next(home, TimelineviewActivity.class);
        // A filled likestext is taken as the sign that the page has loaded.
        Wait_For(() -> Text(Page.getWindow().getDecorView(), R.id.likestext).length() > 0);
        return Page;
    }

    static Dialog Open_Complete(HomeActivity home) throws Exception {
        Open(home, R.id.Completedbutton);
        return ShadowDialog.getLatestDialog();
    }

    // The last dialog shown, if it still shows and holds the view
    static Dialog Latest(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when the last dialog is dismissed or is a different one.
        return dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    static boolean Shown(String text) {
        return Latest(R.id.Headertext) != null && Dialog_Text().equals(text);
    }

    static void Scroll_To_End(View swipy) {
        // Each drag from y=300 to y=60 scrolls up to 240 px; Idle lets the list settle before
        // canScrollVertically is checked again.
        while (Timeline.canScrollVertically(1)) {
            Touch(swipy, 100, 300, 100, 60);
            Idle();
        }
    }

    static int Rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static View Row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Idle();
        // findViewHolderForAdapterPosition has no holder for an off-screen position, which is why
        // the list is scrolled there first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // A finger down at the first point, moved through the others, up at the last
    static void Touch(View view, float... xy) {
        // Needs an even count of at least two values. For (100,300,100,100): down at (100,300) at
        // t, move to (100,100) at t+20, up there at t+30. Two values alone give a tap at t and
        // t+10.
        long t = SystemClock.uptimeMillis();
        int n = xy.length - 2;
        for (int i = 0; i <= n; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10 + 10, MotionEvent.ACTION_UP, xy[n], xy[n + 1], 0));
    }

    static void Idle() {
        // Runs main-looper tasks that fall due within 500 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void Type_Passcode(Dialog dialog, String code) {
        // The code needs at least four characters, one per field.
        int[] ids = {R.id.Editotp1, R.id.Editotp2, R.id.Editotp3, R.id.Editotp4};
        for (int i = 0; i < 4; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    // The photo app leaves a 60 x 40 photo in the file; the popup shows it, not a stand-in, and sends it
    static void Send_Photo(Dialog popup, Intent request, File file, Intent result, String id) throws Exception {
        // A black 60 x 40 JPEG is written before the result arrives, so the app reads a file that
        // exists.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Delivers RESULT_OK for the request to the page's onActivityResult.
        shadowOf(Page).receiveResult(request, Activity.RESULT_OK, result);
        // An intrinsic width of 60 proves the written file was decoded.
        assertEquals(60, ((ImageView) popup.findViewById(R.id.Dareimage)).getDrawable().getIntrinsicWidth());
        popup.findViewById(R.id.Sendimg).performClick();
        Wait_For(() -> Shown("Completed Dare Successfully..."));
        assertEquals("3", Dare(id).getString("complete_type"));
    }

    // A private dare, as DareActivity posts it (empty fields left out)
    static String Send(JSONObject from, JSONObject to, String content, String type, String url) throws Exception {
        // Post takes alternating field names and values; the returned id identifies the new dare.
        return Post("PostNewDare", "dare_content", content, "dare_url", url, "dare_type", type, "dare_status", "ON",
                "from_id", from.getString("user_id"), "from_number", from.getString("user_number"), "to_number", to.getString("user_number"),
                "to_name", to.getString("user_name"), "privacy_status", "1").getString("id");
    }

    // Bina's completion of Asha's dare, as Complete_popup sends it (empty fields left out)
    static void Complete(String id) throws Exception {
        // The sender is fixed as Asha and the receiver as Bina, so this only fits dares Asha sent
        // to Bina.
        Post("CompleteDare", "dare_type", "1", "from_id", asha.getString("user_id"), "dare_id", id,
                "to_id", bina.getString("user_id"), "dare_content", "Did it");
    }

    static JSONObject Dare(String id) throws Exception {
        // The dare's own fields come from the first entry of timelinedatas in the comment list
        // response.
        return Post("Getcommentlist", "dare_id", id).getJSONArray("timelinedatas").getJSONObject(0);
    }
}
