/*
 * Drives the sign-in screens end to end under Robolectric against a local test server. Tests
 * register a user or type a number, click through the activities, then check the next started
 * activity, dialog texts, Datamodel statics, the local Userdatabase row and the server's own
 * answers to direct posts. The helpers chain together: Enter_Number opens the splash and submits a
 * number on the login screen, Verify_Number follows it to OtpActivity, and Enter_Code types the
 * code and waits for RegistrationActivity. Static Server_Url fields are repointed in some tests
 * and restored in finally blocks, because they outlive a single test.
 */
package com.rennoto.dare;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rennoto.dare.Activity.ChangePasscodeActivity;
import com.rennoto.dare.Activity.ContactsActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.LoginActivity;
import com.rennoto.dare.Activity.OtpActivity;
import com.rennoto.dare.Activity.PasscodeActivity;
import com.rennoto.dare.Activity.RegistrationActivity;
import com.rennoto.dare.Activity.SplashActivity;
import com.rennoto.dare.Activity.VersionActivity;
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.Widgets.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dareserver.DareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Sign-in jobs: version prompt, mobile number, one-time code, sign-up, passcode, change passcode, log out
public class SigninTest extends DareTest {

    /**
     * Ids of the twelve single-digit boxes, in typing order. A screen fills a prefix of them: four
     * for a code or passcode, eight for passcode plus confirmation, and twelve for old, new and
     * confirmation.
     */
    static final int[] BOXES = {R.id.Editotp1, R.id.Editotp2, R.id.Editotp3, R.id.Editotp4,
            R.id.Editotp5, R.id.Editotp6, R.id.Editotp7, R.id.Editotp8,
            R.id.Editotp9, R.id.Editotp10, R.id.Editotp11, R.id.Editotp12};

    // Types the digits into the digit boxes, one a box
    static void Type_Digits(View root, String digits) {
        // Box i takes digit i, so a string longer than the screen's boxes throws
        // NullPointerException on the missing view, and a shorter one leaves the later boxes as
        // they were.
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) root.findViewById(BOXES[i])).setText(digits.substring(i, i + 1));
        }
        // Runs the main looper once after all the digits, so work the screen posted in response to
        // the typing finishes before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The decor view holds the activity's whole window, so findViewById on it finds the same views
     * as on the activity, and dialogs can be handled the same way.
     */
    static View Root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    // Fresh install: the start opens LoginActivity, where the number is typed and sent
    static LoginActivity Enter_Number(String number) throws Exception {
        LoginActivity login = Next(Open(SplashActivity.class, new Intent()), LoginActivity.class);
        ((EditText) login.findViewById(R.id.EditMobilenumber)).setText(number);
        // The login screen is returned after the click, so callers can read its messages or hand
        // it to Next to get OtpActivity or PasscodeActivity.
        Click(login, R.id.NextButton);
        return login;
    }

    /**
     * Polls until the latest dialog is showing with text that starts with the prefix, so callers
     * can give only the start of a longer message.
     */
    static void Wait_Dialog(final String text) throws Exception {
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The null check comes first because no dialog may have been shown yet in the
                // test.
                return dialog != null && dialog.isShowing() && Dialog_Text().startsWith(text);
            }
        });
    }

    static void Wait_Visible(final Activity activity, final int id) throws Exception {
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                // The view must exist in the layout, or findViewById returns null and the poll
                // throws instead of waiting.
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    // The code the server sent by SMS, typed in; the server checks it and OtpActivity moves on after 2 s
    static RegistrationActivity Enter_Code(OtpActivity otp, String number) throws Exception {
        // The code is looked up by the full number with its 91 prefix, which is why callers add it
        // to the bare digits.
        Type_Digits(Root(otp), Last_Code(number));
        Wait_Visible(otp, R.id.SuccessOTP);
        // SuccessOTP turning visible shows the code was accepted; the delayed move to
        // RegistrationActivity runs only once the looper clock is advanced past it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Next(otp, RegistrationActivity.class);
    }

    // A new number through OtpActivity with the code the server sent
    static RegistrationActivity Verify_Number(String number) throws Exception {
        OtpActivity otp = Next(Enter_Number(number), OtpActivity.class);
        // Enterotplayout becoming visible marks that the code request has finished, so a code
        // exists to look up.
        Wait_Visible(otp, R.id.Enterotplayout);
        // The login field takes the bare digits, while stored numbers and server records carry the
        // 91 prefix.
        return Enter_Code(otp, "91" + number);
    }

    static Userdetails Saved_User() {
        List<Userdetails> users = new Userdatabase(RuntimeEnvironment.getApplication()).GetRecords();
        // The first row is taken as the signed-in user; null means none is saved, which the tests
        // assert after a logout or a failed sign-up.
        return users.isEmpty() ? null : users.get(0);
    }

    static void Set_Field(DareServer objServer, String field, String value) throws Exception {
        // getDeclaredField throws NoSuchFieldException on a wrong name, which fails the test
        // instead of silently changing nothing.
        Field objField = DareServer.class.getDeclaredField(field);
        objField.setAccessible(true);
        objField.set(objServer, value);
    }

    // Home asks for ContactsActivity while no contacts are read: a new start is told apart from it
    static <T extends Activity> T Restart_As(JSONObject user, Class<T> screen) throws Exception {
        // Without the clear, a ContactsActivity intent left queued by the earlier HomeActivity
        // would be taken as the result of this start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Start_As(user, screen);
    }

    @Test
    public void versionPromptLaterLetsUserOn() throws Exception {
        JSONObject user = Register("Ravi Kumar", "1357");
        // The shared server is out of reach from other Robolectric sandboxes: a second one answers the version check
        DareServer objVersionserver = DareServer.start(0);
        // Port 0 lets the system pick a free port, which port() reports. The old URL is kept so
        // that the finally block puts it back and later tests reach the usual server.
        String url = Server_Url.Checkversion;
        Server_Url.Checkversion = "http://localhost:" + objVersionserver.port() + "/api/Checkversion";
        try {
            // Raising Latestversion on the server is what makes VersionActivity offer the prompt
            // with Later visible.
            Set_Field(objVersionserver, "Latestversion", "2");
            VersionActivity version = Start_As(user, VersionActivity.class);
            assertEquals(View.VISIBLE, version.findViewById(R.id.LaterButton).getVisibility());
            Click(version, R.id.LaterButton);
            Next(version, HomeActivity.class);
            // Choosing Later records a flag in the preferences that is consulted on the next
            // start.
            assertTrue(new AppPreferences(version).Get_Versionupdatetime());

            // The next start keeps the prompt away
            Restart_As(user, HomeActivity.class);

            // An update the server requires comes back even after Later, without Later
            Set_Field(objVersionserver, "Versiontype", "1");
            version = Restart_As(user, VersionActivity.class);
            // Datamodel.Versiontype mirrors the type the server returned in its answer.
            assertEquals("1", Datamodel.Versiontype);
            assertEquals(View.GONE, version.findViewById(R.id.LaterButton).getVisibility());
        } finally {
            // The URL is restored before the server is stopped, and both run even when an assert
            // fails.
            Server_Url.Checkversion = url;
            objVersionserver.stop();
        }
    }

    @Test
    public void numberLeadsToOtpOrPasscode() throws Exception {
        // Datamodel keeps sign-in state in static fields that survive between tests, so it is
        // cleared before checking what this flow sets.
        Datamodel.Clear();
        String number = New_Number();
        Next(Enter_Number(number), OtpActivity.class);
        // An unknown number goes to OtpActivity and is kept with the 91 prefix.
        assertEquals("91" + number, Datamodel.User_mobile);

        // A number that was sent a code but did not sign up verifies again
        Next(Enter_Number(number), OtpActivity.class);

        JSONObject user = Register("Meena Iyer", "2468");
        // substring(2) drops the prefix, because the login field takes bare digits. A registered
        // number opens PasscodeActivity with its server id loaded.
        Next(Enter_Number(user.getString("user_number").substring(2)), PasscodeActivity.class);
        assertEquals(user.getString("user_id"), Datamodel.User_id);
        // The passcode and the code stay on the server
        assertEquals("", Datamodel.User_passcode + Datamodel.User_otp);
    }

    @Test
    public void invalidNumberAndNoServer() throws Exception {
        // A five-digit number is refused with a message in Otptext, and no activity is started.
        LoginActivity login = Enter_Number("12345");
        assertEquals("*Enter a valid mobilenumber", Text(Root(login), R.id.Otptext));
        assertNull(shadowOf(login).getNextStartedActivity());

        String url = Server_Url.Checkmobile;
        // Nothing is expected to listen on port 1, so the request fails and the app shows its
        // connection dialog.
        Server_Url.Checkmobile = "http://localhost:1/api/Checkmobile";
        try {
            Enter_Number(New_Number());
            Wait_Dialog("Check your internet connection");
        } finally {
            Server_Url.Checkmobile = url;
        }
    }

    @Test
    public void oneTimeCode() throws Exception {
        // A phone that verified another number before: the server still sends the code and the app holds none
        Datamodel.Clear();
        // The saved number differs from the one typed next, so no local state matches the new
        // number.
        new AppPreferences(RuntimeEnvironment.getApplication()).Set_Mobilenumber("91" + New_Number());
        String number = New_Number();
        OtpActivity otp = Next(Enter_Number(number), OtpActivity.class);
        Wait_Visible(otp, R.id.Enterotplayout);
        String code = Last_Code("91" + number);
        // User_otp stays empty and no notification is posted, so the code can only come from the
        // server's record.
        assertEquals("", Datamodel.User_otp);
        assertTrue(shadowOf((NotificationManager) otp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // A digit in the fourth box alone submits nothing
        ((EditText) otp.findViewById(R.id.Editotp4)).setText("5");
        ShadowLooper.idleMainLooper();
        // getLatestDialog is dereferenced directly, so a dialog must already exist from earlier in
        // this flow; it must not be showing after the single digit.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) otp.findViewById(R.id.Editotp4)).setText("");

        // A wrong code: the server refuses it, the boxes clear with one message
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        // The wrong code is the real one plus one, wrapped modulo 10000 and padded to four digits.
        // For example, 0417 becomes 0418 and 9999 becomes 0000, so it never equals the real code.
        Type_Digits(Root(otp), wrong);
        Wait_Dialog("Wrong OTP!");
        assertEquals("", Text(Root(otp), R.id.Editotp1) + Text(Root(otp), R.id.Editotp4));
        assertEquals("Enter the OTP", Text(Root(otp), R.id.otptext));
        assertNull(shadowOf(otp).getNextStartedActivity());
        // Posting Signup directly with the wrong code checks that the server itself refuses it
        // with status 0, not only the app.
        assertEquals("0", Post("Signup", "user_name", "Guess", "user_email", "guess@dare.test", "user_number", "91" + number,
                "user_otp", wrong, "user_passcode", "1234", "user_contacts", "", "user_token", "").getString("status"));

        // Resend appears after the 60 s timer and sends a new code
        assertEquals(View.GONE, otp.findViewById(R.id.ResendButton).getVisibility());
        // Resend stays hidden until the looper clock passes the 60-second countdown.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.ResendButton).getVisibility());
        Click(otp, R.id.ResendButton);
        // The progress dialog closing means the resend request has finished, so Last_Code inside
        // Enter_Code sees the new code.
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Enter_Code(otp, "91" + number);
        // A successful check stores the new full number in the preferences, replacing the one set
        // at the start.
        assertEquals("91" + number, new AppPreferences(otp).Get_Mobilenumber());
    }

    @Test
    public void signupStoresUserAndOpensContacts() throws Exception {
        String number = New_Number();
        RegistrationActivity registration = Verify_Number(number);
        ((EditText) registration.findViewById(R.id.Editname)).setText("Kiran Das");
        ((EditText) registration.findViewById(R.id.Editemail)).setText("kiran@dare.test");
        // The first four digits are the passcode and the next four its confirmation, so 97319731
        // saves 9731.
        Type_Digits(Root(registration), "97319731");
        Next(registration, ContactsActivity.class);

        Userdetails saved = Saved_User();
        assertEquals("Kiran Das", saved.getUser_name());
        assertEquals("91" + number, saved.getUser_number());
        assertEquals("9731", saved.getUser_passcode());
        // The server now knows the number: Checkmobile answers status 2.
        assertEquals("2", Post("Checkmobile", "user_number", "91" + number).getString("status"));
    }

    @Test
    public void signupFieldMessages() throws Exception {
        RegistrationActivity registration = Verify_Number(New_Number());
        View root = Root(registration);
        // Each case has one fault: a digit in the name, an incomplete email, two digits, six
        // digits that leave the confirmation short, or a confirmation that differs.
        String[][] cases = {
                {"K1ran", "kiran@dare.test", "12341234", "*Please Enter Valid Name"},
                {"Kiran", "kiran@", "12341234", "*Please Enter Valid Email"},
                {"Kiran", "kiran@dare.test", "12", "*Please Enter Valid Password"},
                {"Kiran", "kiran@dare.test", "123456", "*Please Enter Valid Confirm Password"},
                {"Kiran", "kiran@dare.test", "12344321", "Password and Confirm Password Mismatched!"}};
        for (String[] c : cases) {
            ((EditText) root.findViewById(R.id.Editname)).setText(c[0]);
            ((EditText) root.findViewById(R.id.Editemail)).setText(c[1]);
            for (int box : BOXES) {
                // The null check skips box ids that this layout lacks.
                if (root.findViewById(box) != null) {
                    ((EditText) root.findViewById(box)).setText("");
                }
            }
            Type_Digits(root, c[2]);
            Click(registration, R.id.NextButton);
            assertEquals(c[3], Text(root, R.id.Validationtext));
        }
        // After all five failures nothing has been started and no user is saved locally.
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertNull(Saved_User());
    }

    @Test
    public void passcodeSignsIn() throws Exception {
        JSONObject user = Register("Lata Shah", "8642");
        PasscodeActivity passcode = Next(Enter_Number(user.getString("user_number").substring(2)), PasscodeActivity.class);
        // The typed passcode matches the registered one, so HomeActivity opens and the user is
        // saved locally with the server's id and that passcode.
        Type_Digits(Root(passcode), "8642");
        Next(passcode, HomeActivity.class);
        assertEquals(user.getString("user_id"), Saved_User().getUser_id());
        assertEquals("8642", Saved_User().getUser_passcode());
    }

    @Test
    public void wrongPasscodeThenForgot() throws Exception {
        JSONObject user = Register("Arun Nair", "1111");
        String number = user.getString("user_number");
        PasscodeActivity passcode = Next(Enter_Number(number.substring(2)), PasscodeActivity.class);
        Type_Digits(Root(passcode), "2222");
        // The message is checked without any wait, and the first box is cleared for a new try.
        assertTrue(Dialog_Text().startsWith("Incorrect Password!"));
        assertEquals("", Text(Root(passcode), R.id.Editotp1));
        assertNull(shadowOf(passcode).getNextStartedActivity());

        // Forgot: the server makes the new passcode, whatever a request asks for
        Post("Forgotpasscode", "user_id", user.getString("user_id"), "pass_code", "0000");
        // The direct request asked for 0000, yet Login with 0000 still gets status 0.
        assertEquals("0", Post("Login", "user_id", user.getString("user_id"), "user_password", "0000").getString("status"));

        // The server mails it; signing in with it leads to ChangePasscodeActivity
        Click(passcode, R.id.ForgotButton);
        Wait_Dialog("Email Send!");
        // The mailed passcode is looked up by the account's email; signing in with it sends the
        // user on to change it.
        String mailed = Last_Code(user.getString("user_email"));
        Type_Digits(Root(passcode), mailed);
        Next(passcode, ChangePasscodeActivity.class);
        assertEquals(mailed, Saved_User().getUser_passcode());
    }

    @Test
    public void changePasscode() throws Exception {
        JSONObject user = Register("Usha Pillai", "1212");
        HomeActivity home = Start_As(user, HomeActivity.class);
        Click(home, R.id.Settingsimg);
        Click(home, R.id.PasscodeButton);
        ChangePasscodeActivity change = Next(home, ChangePasscodeActivity.class);
        // Twelve digits fill old, new and confirmation in that order: 1212 is the current passcode
        // and 3434 is the new one, entered twice.
        Type_Digits(Root(change), "121234343434");
        Click(change, R.id.NextButton);
        Wait_Dialog("Password updated successfully.");
        assertEquals("3434", Datamodel.User_passcode);
        assertEquals("3434", Saved_User().getUser_passcode());
        // The new passcode is now in Datamodel, in the local table and on the server, where Login
        // with it returns status 1.
        assertEquals("1", Post("Login", "user_id", user.getString("user_id"), "user_password", "3434").getString("status"));
        // The success dialog's own NextButton closes it and leads back to HomeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.NextButton).performClick();
        Next(change, HomeActivity.class);
    }

    @Test
    public void changePasscodeChecks() throws Exception {
        JSONObject user = Register("Gopal Rao", "5656");
        HomeActivity home = Start_As(user, HomeActivity.class);
        Click(home, R.id.Settingsimg);
        Click(home, R.id.PasscodeButton);
        ChangePasscodeActivity change = Next(home, ChangePasscodeActivity.class);
        // Each string splits as old, new and confirmation: a wrong old passcode, eleven digits
        // that leave the confirmation short, a differing confirmation, and a new passcode equal to
        // the old.
        String[][] cases = {
                {"565712341234", "*Enter Valid Old Password"},
                {"56561231234", "*Enter Valid Confirm Password"},
                {"565612344321", "Password and Confirm Password Mismatched!"},
                {"565656565656", "Old Password and New Password Same.\n Use different Password to update"}};
        for (String[] c : cases) {
            // All twelve boxes exist on this screen, so they are cleared without a null check
            // before each case.
            for (int box : BOXES) {
                ((EditText) change.findViewById(box)).setText("");
            }
            Type_Digits(Root(change), c[0]);
            Click(change, R.id.NextButton);
            assertEquals(c[1], Text(Root(change), R.id.passcodetext));
        }
        // No case changed anything: the passcode is still 5656 locally and on the server.
        assertEquals("5656", Saved_User().getUser_passcode());
        assertEquals("1", Post("Login", "user_id", user.getString("user_id"), "user_password", "5656").getString("status"));
        // The server changes it only for the old passcode
        assertEquals("0", Post("Changepasscode", "user_id", user.getString("user_id"), "user_passcode", "0000").getString("status"));
    }

    @Test
    public void logout() throws Exception {
        JSONObject user = Register("Nisha Menon", "7070");
        HomeActivity home = Start_As(user, HomeActivity.class);
        Click(home, R.id.Settingsimg);
        Click(home, R.id.LogoutButton);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The logout popup has its own digit boxes, so typing goes into the dialog's decor view,
        // and the wrong passcode's message shows inside the popup.
        Type_Digits(popup.getWindow().getDecorView(), "7171");
        assertEquals("*Incorrect Password!", Text(popup.getWindow().getDecorView(), R.id.passcodetext));
        Type_Digits(popup.getWindow().getDecorView(), "7070");
        // The right passcode brings up a confirmation dialog, whose NextButton confirms the
        // logout.
        assertTrue(Dialog_Text().startsWith("Are you sure you want to Logout?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.NextButton).performClick();
        Next(home, LoginActivity.class);
        // Logging out deletes the local user row and empties the Datamodel sign-in fields.
        assertNull(Saved_User());
        assertEquals("", Datamodel.User_id + Datamodel.User_passcode + Datamodel.User_mobile);

        // The next start opens LoginActivity
        Next(Open(SplashActivity.class, new Intent()), LoginActivity.class);
    }
}
