/*
 * Drives the contact tab and the dare screen in Robolectric against the local backend that
 * DareTest starts, then checks what the screens show and what the server stored. Provider is
 * registered under the contacts or media authority and answers every query from the static Rows
 * list, so a test sets its phone rows before the app reads them. Screens come from Start_As and
 * Next. Rows and Click_Row read and click list rows, Home_With_Contact seeds Contactdatabase,
 * Open_Dare opens DareActivity from the first contact and waits for its dare list, and Send posts
 * and reads the dare back with Post.
 */
package com.rennoto.dare;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.rennoto.dare.Activity.ContactsActivity;
import com.rennoto.dare.Activity.DareActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.LocalDatabase.Daredatabase;
import com.rennoto.dare.LocalDatabase.Databasehelper;
import com.rennoto.dare.ModalClass.Userdetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Contacts on the contact tab, adding one, and daring a contact from DareActivity
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest extends DareTest {

    // The phone's contacts and its media store: rows answered to whatever columns the app asks for
    public static class Provider extends ContentProvider {
        /**
         * Static and shared by both authorities and by every test in the run, so a test that reads
         * the phone assigns its own list first. MatrixCursor.addRow throws when a row's length
         * differs from the projection, so contact rows carry two values (name, number) and media
         * rows one (the file path).
         */
        static List<Object[]> Rows = new ArrayList<Object[]>();

        /**
         * Returning true reports a successful load, which setupContentProvider needs before
         * queries reach this provider.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller projects, so values map to columns by position
            // only, and selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : Rows) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        /**
         * Writes are accepted and dropped: insert gives no Uri, and delete and update report zero
         * rows.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static Application App() {
        return RuntimeEnvironment.getApplication();
    }

    // The texts a list shows at the view id, row by row
    static List<String> Rows(Activity activity, int listid, int id) {
        ListView list = (ListView) activity.findViewById(listid);
        List<String> texts = new ArrayList<String>();
        // A list with no adapter yet gives an empty result instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so rows
            // scrolled off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            // A hidden text view counts as "", which is how image-only dares show up in the filter
            // test as empty entries.
            texts.add(row.findViewById(id).getVisibility() == View.VISIBLE ? Text(row, id) : "");
        }
        return texts;
    }

    static void Click_Row(Activity activity, int listid, int position) {
        ListView list = (ListView) activity.findViewById(listid);
        // The position doubles as the item id, and the list's item-click listener runs at once, so
        // any activity it starts is already queued for Next.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void Type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    // Home for a user whose phone contacts were already read in
    static HomeActivity Home_With_Contact(JSONObject user, String name, String number) throws Exception {
        Userdetails objUserdetails = new Userdetails();
        objUserdetails.setUser_name(name);
        objUserdetails.setUser_number(number);
        // With a contact already stored, Home skips ContactsActivity, which it only opens while
        // storage is empty, as the first test shows.
        new Contactdatabase(App()).AddRecord(objUserdetails);
        HomeActivity home = Start_As(user, HomeActivity.class);
        // Darebutton switches Home to the contact tab, where ContactsListView lives.
        Click(home, R.id.Darebutton);
        return home;
    }

    static DareActivity Open_Dare(HomeActivity home) throws Exception {
        Click_Row(home, R.id.ContactsListView, 0);
        final DareActivity dare = Next(home, DareActivity.class);
        // The adapter is set only once the dares arrive from the server or the cache, so reading
        // rows any earlier would see an empty list.
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) dare.findViewById(R.id.DareListview)).getAdapter() != null;
            }
        });
        return dare;
    }

    // Send, the success alert, OK: the screen goes back; the dare as the server holds it
    static JSONObject Send(final DareActivity dare, JSONObject user) throws Exception {
        Click(dare, R.id.Sendimg);
        Wait_For(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog shown first may be a different popup, so the wait needs both a
                // showing dialog and the success text.
                return ShadowDialog.getLatestDialog().isShowing() && Dialog_Text().equals("Posted Dare Successfully");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.NextButton).performClick();
        assertTrue(dare.isFinishing());
        // Getposteddarelist lists the newest dare first, so index 0 is the one just sent.
        return Post("Getposteddarelist", "user_id", user.getString("user_id")).getJSONArray("datas").getJSONObject(0);
    }

    static File Jpeg(File file, int width, int height) throws Exception {
        // Creating the parent folders lets the camera test write under Dare/images in external
        // storage before anything else has made that folder.
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        // A solid-colour picture of the given size; the tests check only its width or height once
        // the server hands it back.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    // The photo the server serves at the dare's url
    static Bitmap Served_Image(JSONObject posted) throws Exception {
        // The dare's url is relative, so it is appended to the backend root.
        InputStream in = new URL(Domain() + posted.getString("url")).openStream();
        Bitmap image = BitmapFactory.decodeStream(in);
        in.close();
        return image;
    }

    @Test
    public void phoneContactsListedSearchedAndRefreshed() throws Exception {
        // Two numbers in different formats, to check how the app normalises them.
        Provider.Rows = new ArrayList<Object[]>(Arrays.asList(new Object[]{"Ravi Kumar", "98765-43210"}, new Object[]{"Meena Iyer", "+91 91234 56789"}));
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        // Without this permission ContactsActivity cannot query the provider.
        shadowOf(App()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // No contacts stored yet: Home opens ContactsActivity, which reads the phone book and opens Home again
        HomeActivity home = Start_As(Register("Contact Owner", "1111"), HomeActivity.class);
        // Home starts ContactsActivity, which reads the phone book and starts Home again; the
        // second Home is the one checked.
        home = Next(Next(home, ContactsActivity.class), HomeActivity.class);
        assertEquals(2, new Contactdatabase(App()).GetRecords().size());

        Click(home, R.id.Darebutton);
        // Names come back sorted by name, not in phone order.
        assertEquals(Arrays.asList("Meena Iyer", "Ravi Kumar"), Rows(home, R.id.ContactsListView, R.id.contact_name));
        // Spaces and dashes are dropped and the country code is added: "98765-43210" becomes
        // "+919876543210", and "+91 91234 56789" becomes "+919123456789".
        assertEquals(Arrays.asList("+919123456789", "+919876543210"), Rows(home, R.id.ContactsListView, R.id.contact_mobile));

        // The search box filters by name or number
        Type(home.getWindow().getDecorView(), R.id.EditSearch, "meena");
        // The name match ignores case.
        assertEquals(Arrays.asList("Meena Iyer"), Rows(home, R.id.ContactsListView, R.id.contact_name));
        Type(home.getWindow().getDecorView(), R.id.EditSearch, "43210");
        // Digits from the middle or end of a number also match.
        assertEquals(Arrays.asList("Ravi Kumar"), Rows(home, R.id.ContactsListView, R.id.contact_name));

        // A contact saved on the phone later comes in with the tab's refresh
        Provider.Rows.add(new Object[]{"Arun Nair", "9000011111"});
        Click(home, R.id.Refreshbutton);
        // Refresh goes back through ContactsActivity, like the first start.
        home = Next(Next(home, ContactsActivity.class), HomeActivity.class);
        Click(home, R.id.Darebutton);
        // The new contact sorts in among the stored ones.
        assertEquals(Arrays.asList("Arun Nair", "Meena Iyer", "Ravi Kumar"), Rows(home, R.id.ContactsListView, R.id.contact_name));
    }

    @Test
    public void addedContactIsCheckedStoredAndDared() throws Exception {
        HomeActivity home = Start_As(Register("Adder", "2222"), HomeActivity.class);
        Click(home, R.id.Darebutton);
        // Cleared so that the later Next picks DareActivity, started by saving the contact, and
        // not an earlier start.
        shadowOf(home).clearNextStartedActivities();
        Click(home, R.id.AddContact);
        Dialog popup = ShadowDialog.getLatestDialog();
        View form = popup.getWindow().getDecorView();

        Type(form, R.id.EditName, "R2D2");
        Type(form, R.id.EditNumber, "9876501234");
        form.findViewById(R.id.NextButton).performClick();
        // A name containing digits is refused before the number is looked at.
        assertEquals("*Enter a valid name", Text(form, R.id.Headertext));
        Type(form, R.id.EditName, "Kiran Das");
        Type(form, R.id.EditNumber, "98765");
        form.findViewById(R.id.NextButton).performClick();
        // A five-digit number is refused.
        assertEquals("*Enter a valid mobilenumber", Text(form, R.id.Headertext));
        // Neither refused attempt reached storage.
        assertEquals(0, new Contactdatabase(App()).GetRecords().size());

        Type(form, R.id.EditNumber, "9876501234");
        form.findViewById(R.id.NextButton).performClick();
        assertFalse(popup.isShowing());
        // Stored under the number with 91 in front and no plus sign, while the list shows it with
        // the plus.
        assertEquals("Kiran Das", new Contactdatabase(App()).GetName("919876501234"));
        assertEquals(Arrays.asList("+919876501234"), Rows(home, R.id.ContactsListView, R.id.contact_mobile));
        // Saving the contact also opens DareActivity for it.
        DareActivity dare = Next(home, DareActivity.class);
        assertEquals("Kiran Das", Text(dare.getWindow().getDecorView(), R.id.contact_name));
    }

    @Test
    public void dareLibraryCachedFilteredAndSearched() throws Exception {
        HomeActivity home = Home_With_Contact(Register("Library", "3333"), "Lata Rao", "919811122233");
        DareActivity dare = Open_Dare(home);
        // The server's twelve dares are shown and stored in Daredatabase as they arrive.
        assertEquals(12, Rows(dare, R.id.DareListview, R.id.daretext).size());
        assertEquals(12, new Daredatabase(App()).GetRecords().size());

        // Quotes, questions, images, all; the search goes by the dare's text
        Click(dare, R.id.Filter_quotes);
        assertTrue(Rows(dare, R.id.DareListview, R.id.daretext).contains("Do one thing every day that scares you."));
        // 4 quotes, 5 questions and 3 images add up to the 12 the all filter shows again.
        assertEquals(4, Rows(dare, R.id.DareListview, R.id.daretext).size());
        Click(dare, R.id.Filter_question);
        assertEquals(5, Rows(dare, R.id.DareListview, R.id.daretext).size());
        Click(dare, R.id.Filter_images);
        // Image dares hide their text view, so each reads as "".
        assertEquals(Arrays.asList("", "", ""), Rows(dare, R.id.DareListview, R.id.daretext));
        Click(dare, R.id.Filter_all);
        assertEquals(12, Rows(dare, R.id.DareListview, R.id.daretext).size());
        Click(dare, R.id.Searchimg);
        Type(dare.getWindow().getDecorView(), R.id.EditSearch, "CRUSH");
        // The search ignores case: "CRUSH" matches "crush".
        assertEquals(Arrays.asList("Who was your first crush?"), Rows(dare, R.id.DareListview, R.id.daretext));
        Click(dare, R.id.BackButton);
        assertTrue(dare.isFinishing());

        // Next time the list is read from Daredatabase
        Databasehelper objDatabasehelper = new Databasehelper(App());
        // Changed directly in the dare table: if the next screen shows it, the list came from
        // Daredatabase and not from the server.
        objDatabasehelper.getWritableDatabase().execSQL("UPDATE dare SET content='Kept from the cache' WHERE id=1");
        dare = Open_Dare(home);
        assertTrue(Rows(dare, R.id.DareListview, R.id.daretext).contains("Kept from the cache"));

        // A day later only dares newer than the stored ones are asked for; the stored ones stay as they are
        objDatabasehelper.getWritableDatabase().execSQL("DELETE FROM dare WHERE id>10");
        // Deleting ids above 10 leaves ten rows, and a zero dareupdatetime in the "Dare"
        // preferences makes the cache look out of date.
        App().getSharedPreferences("Dare", 0).edit().putLong("dareupdatetime", 0).commit();
        dare = Open_Dare(home);
        List<String> rows = Rows(dare, R.id.DareListview, R.id.daretext);
        // Back to 12 while the edited row stays, so only the missing newer dares were fetched and
        // added, and stored rows were not rewritten.
        assertEquals(12, rows.size());
        assertTrue(rows.contains("Kept from the cache"));

        // Still stale and nothing newer on the server: the cached list shows
        App().getSharedPreferences("Dare", 0).edit().putLong("dareupdatetime", 0).commit();
        dare = Open_Dare(home);
        // Same rows in the same order when the server has nothing newer.
        assertEquals(rows, Rows(dare, R.id.DareListview, R.id.daretext));
    }

    @Test
    public void pickedDareSentWithPrivacy() throws Exception {
        JSONObject user = Register("Sender", "4444");
        HomeActivity home = Home_With_Contact(user, "Nila Bose", "919822233344");
        Click(home, R.id.Settingsimg);
        ((Switch) home.findViewById(R.id.Privacyswitch)).performClick();
        // Back to the contact tab, which Open_Dare clicks in.
        Click(home, R.id.Darebutton);
        DareActivity dare = Open_Dare(home);

        Click(dare, R.id.Sendimg);
        // Sending with no dare chosen or written only shows this alert.
        assertEquals("Please Enter a dare to post", Dialog_Text());
        ShadowDialog.getLatestDialog().dismiss();

        Click(dare, R.id.Filter_question);
        // Position 1 among the questions; picking a row copies its text into Daretext.
        Click_Row(dare, R.id.DareListview, 1);
        assertEquals("Who was your first crush?", Text(dare.getWindow().getDecorView(), R.id.Daretext));
        JSONObject posted = Send(dare, user);
        assertEquals("Who was your first crush?", posted.getString("content"));
        // Type "2" marks a question from the list.
        assertEquals("2", posted.getString("type"));
        // The dare goes to the contact's stored number, without a plus.
        assertEquals("919822233344", posted.getString("to_number"));
        // 1 comes from the privacy switch turned on above.
        assertEquals(1, posted.getInt("privacy_status"));
    }

    @Test
    public void writtenDareAndPhotosSent() throws Exception {
        JSONObject user = Register("Writer", "5555");
        HomeActivity home = Home_With_Contact(user, "Om Prakash", "919833344455");
        // Camera and storage permissions are granted so the photo steps are not held up by
        // permission prompts.
        shadowOf(App()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Own text in the second of AppFont's fonts
        DareActivity dare = Open_Dare(home);
        // Edittext switches the screen to the user's own text in Daretext.
        Click(dare, R.id.Edittext);
        Type(dare.getWindow().getDecorView(), R.id.Daretext, "Sing in the rain");
        Click(dare, R.id.Fontimg);
        // Two taps select the second font, which the server stores as "serif".
        Click(dare, R.id.Fontimg);
        JSONObject posted = Send(dare, user);
        assertEquals("Sing in the rain", posted.getString("content"));
        // Type "1" marks written text; privacy stays 0 because the switch is never turned on in
        // this test.
        assertEquals("1", posted.getString("type"));
        assertEquals("serif", posted.getString("font"));
        assertEquals(0, posted.getInt("privacy_status"));

        // A photo from the gallery
        dare = Open_Dare(home);
        Provider.Rows = new ArrayList<Object[]>();
        Provider.Rows.add(new Object[]{Jpeg(new File(App().getCacheDir(), "gallery.jpg"), 64, 48).getPath()});
        // The provider now answers media queries with the one path, so the picked content Uri
        // resolves to this file.
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        Click(dare, R.id.Galleryimg);
        shadowOf(dare).receiveResult(shadowOf(dare).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(View.VISIBLE, dare.findViewById(R.id.Dareimage).getVisibility());
        // DareEdit's caption is sent as descriptions.
        Type(dare.getWindow().getDecorView(), R.id.DareEdit, "At dawn");
        posted = Send(dare, user);
        assertEquals("3", posted.getString("type"));
        assertEquals("At dawn", posted.getString("descriptions"));
        // Width 64 shows that the gallery file itself was uploaded.
        assertEquals(64, Served_Image(posted).getWidth());

        // A photo from the camera, written where the app asked
        dare = Open_Dare(home);
        Click(dare, R.id.Cameraimg);
        Intent capture = shadowOf(dare).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Camerapath is the file Uri the app handed to the camera; the test writes a 40 by 30
        // picture there under that last path segment.
        Jpeg(new File(Environment.getExternalStorageDirectory(), "Dare/images/" + DareActivity.Camerapath.getLastPathSegment()), 40, 30);
        // The result carries no data, so the app must read the photo from the path it asked for.
        shadowOf(dare).receiveResult(capture, Activity.RESULT_OK, null);
        posted = Send(dare, user);
        assertEquals("3", posted.getString("type"));
        // Height 30 shows that the camera file was uploaded.
        assertEquals(30, Served_Image(posted).getHeight());
    }
}
