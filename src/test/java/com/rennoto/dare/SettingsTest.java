/*
 * Drives the settings tab with DareTest's helpers: dare privacy, the About and policy pages,
 * sharing and rating, and the ads around the back button and downloads. Send_Dare posts a written
 * dare through the add-contact popup so privacy can be read back from the server. Check_Page
 * compares a web view's last URL with what the server serves, then closes the screen. Handles
 * registers an activity on the shadow package manager for VIEW links of one scheme. Logged
 * searches Robolectric's log under the tag "TAG", which is where the ad callbacks are checked.
 */
package com.rennoto.dare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.rennoto.dare.Activity.AboutActivity;
import com.rennoto.dare.Activity.DareActivity;
import com.rennoto.dare.Activity.DownloadActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.WebviewActivity;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.Widgets.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Settings tab: dare privacy, the pages, share and rate, and the ads around them
public class SettingsTest extends DareTest {

    @Test
    public void privacySwitchPersistsAndMarksTheNextDare() throws Exception {
        JSONObject user = Register("Meera Iyer", "1357");
        HomeActivity home = Start_As(user, HomeActivity.class);
        Click(home, R.id.Settingsimg);
        // The default text, since privacy starts off.
        assertEquals("Visible Dare to all their contacts", Text(home.getWindow().getDecorView(), R.id.Privacycontent));
        // This first dare goes out before the switch is touched.
        Send_Dare(home, "Sing in the rain");

        Click(home, R.id.Privacyswitch);
        assertEquals("Visible Dare to the person", Text(home.getWindow().getDecorView(), R.id.Privacycontent));
        // The switch writes the choice to AppPreferences at once.
        assertTrue(new AppPreferences(home).Get_DarePrivacy());

        // After a restart the switch and its text stay on, and the next dare goes out private
        home = Start_As(user, HomeActivity.class);
        Click(home, R.id.Settingsimg);
        assertTrue(((Switch) home.findViewById(R.id.Privacyswitch)).isChecked());
        assertEquals("Visible Dare to the person", Text(home.getWindow().getDecorView(), R.id.Privacycontent));
        Send_Dare(home, "Dance on the street");

        // Newest first: index 0 is the private dare sent after the restart, index 1 the public one
        // from before.
        JSONArray posted = Post("Getposteddarelist", "user_id", user.getString("user_id")).getJSONArray("datas");
        assertEquals("Dance on the street", posted.getJSONObject(0).getString("content"));
        assertEquals(1, posted.getJSONObject(0).getInt("privacy_status"));
        assertEquals("Sing in the rain", posted.getJSONObject(1).getString("content"));
        assertEquals(0, posted.getJSONObject(1).getInt("privacy_status"));
    }

    @Test
    public void pagesLoadFromTheServerAndCloseOnBack() throws Exception {
        HomeActivity home = Start_As(Register("Kiran Das", "2468"), HomeActivity.class);
        Click(home, R.id.Settingsimg);
        // The three arrays go together by index: button, the heading AboutActivity shows, and the
        // URL it loads.
        int[] buttons = {R.id.AboutButton, R.id.PublishDareButton, R.id.PublishStoryButton};
        String[] headings = {"About Dare", "Terms and conditions", "Privacy policy"};
        String[] pages = {Server_Url.AboutDare, Server_Url.TermsDare, Server_Url.PrivacyDare};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared on each pass so Next takes the screen this click started.
            shadowOf(home).clearNextStartedActivities();
            Click(home, buttons[i]);
            AboutActivity about = Next(home, AboutActivity.class);
            assertEquals(headings[i], Text(about.getWindow().getDecorView(), R.id.headingtext));
            Check_Page(about, pages[i]);
        }

        // The publish pages by WebviewActivity's own intent
        String[] publish = {Server_Url.PublishDare, Server_Url.PublishStory};
        for (int i = 0; i < publish.length; i++) {
            // screenid "1" opens PublishDare and "2" opens PublishStory, matching i + 1.
            Intent intent = new Intent(home, WebviewActivity.class).putExtra("screenid", String.valueOf(i + 1));
            Check_Page(Open(WebviewActivity.class, intent), publish[i]);
        }
    }

    @Test
    public void shareSendsTheAppLinkAndRateFallsBackToTheWeb() throws Exception {
        HomeActivity home = Start_As(Register("Nila Bose", "8642"), HomeActivity.class);
        Click(home, R.id.Settingsimg);
        shadowOf(home).clearNextStartedActivities();
        Click(home, R.id.ShareButton);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual plain-text share intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must parse as a store link with the app's package as id.
        Uri link = Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("play.google.com", link.getHost());
        assertEquals("com.rennoto.dare", link.getQueryParameter("id"));

        // As on a device: a link no app takes fails; no store app, so rate opens the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only an https handler exists, so the market link fails and the app falls back to the web
        // page.
        Handles("https", "org.browser");
        Click(home, R.id.RatingsButton);
        Uri page = shadowOf(home).getNextStartedActivity().getData();
        assertEquals("https", page.getScheme());
        assertEquals("play.google.com", page.getHost());
        assertEquals("com.rennoto.dare", page.getQueryParameter("id"));

        // With a store app the store link itself
        Handles("market", "com.android.vending");
        Click(home, R.id.RatingsButton);
        assertEquals("market://details?id=com.rennoto.dare", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsShowWithoutRetryingAndBackTwiceExits() throws Exception {
        HomeActivity home = Start_As(Register("Tara Sen", "9753"), HomeActivity.class);
        home.onBackPressed();
        // The first back press only warns.
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The loaded interstitial showed and closed; nothing re-posts the show
        assertTrue(Logged("onAdClosed"));
        assertFalse(Logged("Interstitial Ad did not load"));

        // After the pause the count starts over: one press no longer exits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        home.onBackPressed();
        // Once the count has reset, a single press warns again without exiting.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        // The rewarded ad on the download screen shows once it has loaded, without the retry either
        Intent intent = new Intent(home, DownloadActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, Domain() + "videos/aqz-KE-bpKQ_360.mp4");
        DownloadActivity download = Open(DownloadActivity.class, intent);
        Click(download, R.id.DownloadButton);
        assertTrue(Logged("onRewardedVideoAdClosed"));
        // Same check as the interstitial: closed was logged, the load-failure retry message was
        // not.
        assertFalse(Logged("RewardedVideo Ad did not load"));
    }

    // Adds a contact on the contact tab, which opens DareActivity for it, and sends a written dare
    static void Send_Dare(HomeActivity home, String text) throws Exception {
        Click(home, R.id.Darebutton);
        // AddContact opens the popup with the name and number fields.
        Click(home, R.id.AddContact);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.EditName)).setText("Ravi Kumar");
        ((EditText) popup.findViewById(R.id.EditNumber)).setText(New_Number());
        // Cleared so that Next gets DareActivity, which saving the contact starts.
        shadowOf(home).clearNextStartedActivities();
        popup.findViewById(R.id.NextButton).performClick();
        DareActivity dare = Next(home, DareActivity.class);
        Click(dare, R.id.Edittext);
        ((EditText) dare.findViewById(R.id.Daretext)).setText(text);
        Click(dare, R.id.Sendimg);
        // Only the success text is awaited; the dialog stays open and the screen is not closed.
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return Dialog_Text().equals("Posted Dare Successfully");
            }
        });
    }

    // The screen's web view loaded this URL, which serves an HTML page; back closes the screen
    static void Check_Page(Activity screen, String url) throws Exception {
        // The web view must have loaded exactly this URL.
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(connection.getContentType().startsWith("text/html"));
        // The same URL fetched directly must be an HTML page.
        assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<html>"));
        // Back finishes the screen.
        Click(screen, R.id.BackButton);
        assertTrue(screen.isFinishing());
    }

    // An app on the phone that opens VIEW links of this scheme
    static void Handles(String scheme, String app) {
        ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component name is built from the given package; it only needs to exist in the
        // package manager.
        ComponentName component = new ComponentName(app, app + ".Main");
        manager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        manager.addIntentFilterForActivity(component, filter);
    }

    static boolean Logged(String message) {
        // Matches the whole message under the tag "TAG" exactly, not by substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
