package com.rennoto.dare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.rennoto.dare.Activity.SplashActivity;
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Userdetails;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dareserver.DareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Base of the job tests: one backend replacement for the whole run, on a free port, and the steps a user takes.
@RunWith(RobolectricTestRunner.class)
public abstract class DareTest {

    static {
        // Starts the server once per JVM. A preset dare.domain points the tests at that server
        // instead, with no outbox.
        if (System.getProperty("dare.domain") == null) {
            try {
                // The server writes each SMS or mail it sends here, and Last_Code reads it back.
                File outbox = File.createTempFile("dare-outbox", ".txt");
                outbox.deleteOnExit();
                System.setProperty("dare.outbox", outbox.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Port 0 takes a free port. The domain ends in "/" so callers append paths directly.
            String Domain = "http://localhost:" + DareServer.start(0).port() + "/";
            System.setProperty("dare.domain", Domain);
            // YouTube requests go to the same server.
            System.setProperty("youtube.host", Domain);
        }
    }

    // Each test has its own storage folder, while FileProvider keeps the first one's paths for the whole sandbox
    @Before
    public void New_Storage() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    static String Domain() {
        return System.getProperty("dare.domain");
    }

    // A fresh 10-digit mobile number for each user a test makes
    static String New_Number() {
        // "9" and nine zero-padded digits, always ten in all: 42 gives "9000000042".
        return "9" + String.format("%09d", new Random().nextInt(1000000000));
    }

    // Runs the main looper until the condition holds: Volley and Glide answer there
    static void Wait_For(Callable<Boolean> condition) throws Exception {
        // After twenty seconds the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what Volley and Glide posted back; the sleep gives their background threads
            // time.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T Open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The screen the activity started last, created as Android would
    static <T extends Activity> T Next(final Activity from, Class<T> screen) throws Exception {
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                // Some screens start only after a reply arrives, hence the wait.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // Removes it from the queue, so a second call finds the one after.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Open(screen, intent);
    }

    static void Click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The text in the latest dialog's Headertext (Alert_popup and the other popups)
    static String Dialog_Text() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.Headertext)).getText().toString();
    }

    // A request made to the backend as the app makes it, for a second user or for checking what the server holds
    static JSONObject Post(String name, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Params come in name, value pairs and only values are encoded: ("user_id", "7") gives
        // "user_id=7". An odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Domain() + "api/" + name).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // A status of 400 or above throws here.
        InputStream in = connection.getInputStream();
        // "\A" makes the whole body one token; an empty body throws.
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(reply);
    }

    // The last code the server's SMS or mail gateway sent to a number or an email address, as the user reads it
    static String Last_Code(String to) throws Exception {
        List<String> messages = Files.readAllLines(Paths.get(System.getProperty("dare.outbox")));
        // find() searches anywhere in the line: "to ", an optional "+", the address, ": ", then
        // the first four digits after any non-digits.
        Pattern message = Pattern.compile("to \\+?" + Pattern.quote(to) + ": \\D*(\\d{4})");
        // The newest line is last, so the scan runs backwards; null if no line matches.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Matcher code = message.matcher(messages.get(i));
            if (code.find()) {
                return code.group(1);
            }
        }
        return null;
    }

    // A registered user, as OtpActivity and RegistrationActivity make one
    static JSONObject Register(String name, String passcode) throws Exception {
        // "91" and ten digits, twelve in all, the form in which Contactdatabase stores numbers.
        String number = "91" + New_Number();
        Post("Sendotp", "user_number", number, "user_otp", "");
        // The email is made from the number, so it is as fresh as the number.
        return Post("Signup", "user_name", name, "user_email", number + "@dare.test", "user_number", number,
                "user_otp", Last_Code(number), "user_passcode", passcode, "user_contacts", "", "user_token", "");
    }

    // The app's own start for a signed-in user: the saved user, then the launcher opens Home
    static <T extends Activity> T Start_As(JSONObject user, Class<T> screen) throws Exception {
        Userdetails objUserdetails = new Userdetails();
        objUserdetails.setUser_id(user.getString("user_id"));
        objUserdetails.setUser_name(user.getString("user_name"));
        objUserdetails.setUser_number(user.getString("user_number"));
        objUserdetails.setUser_email(user.getString("user_email"));
        objUserdetails.setUser_passcode(user.getString("user_passcode"));
        objUserdetails.setUser_status(user.getString("user_status"));
        new Userdatabase(RuntimeEnvironment.getApplication()).AddRecord(objUserdetails);
        // Started screens are tracked app-wide; clearing leaves Next only what the splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Next(Open(SplashActivity.class, new Intent()), screen);
    }
}
