/*
 * Robolectric tests for the chat list, the new-chat flow, the chat screen, and push handling.
 * Rooms, messages, dares and comments are created on the server with the same fields the app's
 * screens post, while contacts go straight into the local contact table. The screens are then
 * driven through clicks, dialogs and list adapters, and checked against both the UI and the
 * server's lists. Push hands a data map straight to the messaging service, and On_Top fakes the
 * running task so the service treats a chat or dare screen as being in front. The @After step
 * keeps receivers registered in one test from hearing the next test's pushes.
 */
package com.rennoto.dare;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.rennoto.dare.Activity.ChatActivity;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.TimelineviewActivity;
import com.rennoto.dare.LocalDatabase.Chatdatabase;
import com.rennoto.dare.LocalDatabase.Chatroomdatabase;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Userdetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends DareTest {

    /**
     * The Robolectric application, used as the context for the local databases and the system
     * services.
     */
    static Application App() {
        return RuntimeEnvironment.getApplication();
    }

    // A room as HomeActivity.Create_NewChat asks for it
    static JSONObject Room(JSONObject from, JSONObject to, String nickname) throws Exception {
        // Both sides start as ACCEPT so messages can flow. The reply's "id" is the chat id that
        // Message, Push and the room lists use.
        return Post("Insertchatroom", "from_id", from.getString("user_id"), "from_number", from.getString("user_number"),
                "to_number", to.getString("user_number"), "to_name", to.getString("user_name"), "to_nickname", nickname,
                "from_status", "ACCEPT", "to_status", "ACCEPT");
    }

    // A message as ChatActivity.Send_Chat posts it
    static String Message(JSONObject room, JSONObject from, JSONObject to, String text) throws Exception {
        // The returned id is the server's message id, which Push_Message puts into the push body.
        return Post("Insertchat", "chat_id", room.getString("id"), "from_id", from.getString("user_id"),
                "to_id", to.getString("user_id"), "to_token", "", "message", text).getString("id");
    }

    static JSONObject Dare(JSONObject from, JSONObject to, String content) throws Exception {
        return Post("PostNewDare", "dare_content", content, "dare_type", "1", "dare_status", "ON", "from_id", from.getString("user_id"),
                "from_number", from.getString("user_number"), "to_number", to.getString("user_number"), "privacy_status", "0");
    }

    static JSONArray Rooms(JSONObject user) throws Exception {
        // Rooms come back under "datas", and the tests index them in the order the rooms were
        // created.
        return Post("Getchatroomlist", "user_id", user.getString("user_id")).getJSONArray("datas");
    }

    // A phone contact, as ContactsActivity stores it
    static void Contact(String name, JSONObject user) throws Exception {
        // Only a name and a number are stored. The chat list then shows this name with the room's
        // nickname, as "Name (Nickname)".
        Userdetails objUserdetails = new Userdetails();
        objUserdetails.setUser_name(name);
        objUserdetails.setUser_number(user.getString("user_number"));
        new Contactdatabase(App()).AddRecord(objUserdetails);
    }

    static int Count(View list) {
        // Returns -1 while no adapter is set, so a wait for 0 rooms or messages passes only once
        // the list has loaded.
        return ((ListView) list).getAdapter() == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    static View Row(View list, int position) {
        // A null convertView makes the adapter build a fresh row, so its texts can be read whether
        // or not the list has been laid out.
        return ((ListView) list).getAdapter().getView(position, null, (ListView) list);
    }

    // Home's chat tab once its rooms are loaded
    static HomeActivity Chat_Tab(JSONObject user, int rooms) throws Exception {
        HomeActivity home = Start_As(user, HomeActivity.class);
        // The contacts image switches Home to its chat tab, which then loads the rooms.
        Click(home, R.id.Contactsimg);
        Wait_For(() -> Count(home.findViewById(R.id.ChatListview)) == rooms);
        // After the rooms appear, the pause and the idle let any further posted work run before
        // the caller reads the list.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return home;
    }

    static void Pick(View list, int position) {
        ((ListView) list).performItemClick(Row(list, position), position, position);
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    static ChatActivity Open_Room(HomeActivity home, int position) throws Exception {
        Pick(home.findViewById(R.id.ChatListview), position);
        return Next(home, ChatActivity.class);
    }

    // Screens left open must not hear later tests' pushes
    @After
    public void New_Broadcasts() {
        // Nulling the singleton's static field makes the next getInstance build a new manager.
        // Receivers registered on the old manager then hear nothing.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    // Types into the latest popup and presses Next
    static void Submit(int field, String text) {
        // Works on whichever dialog was shown last, so the dialog opened by the previous step is
        // the one that gets filled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.NextButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    // A push as the push service hands it over
    static void Push(String notify_id, JSONObject body) {
        Map<String, String> data = new HashMap<>();
        // notify_id picks how the service handles the body; for example, "1" is a chat message and
        // "3" a dare comment. The body travels as a JSON string.
        data.put("notify_id", notify_id);
        data.put("body", body.toString());
        // onMessageReceived is called directly on a freshly created service. The looper is then
        // idled so any work it posted to the main thread runs before the asserts.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("dare", data));
        ShadowLooper.idleMainLooper();
    }

    static JSONObject Body(String id, JSONObject from, JSONObject to, String chatid, String message) throws Exception {
        // The fields that a chat or comment push carries: chatid holds the room id for a chat and
        // the dare id for a comment.
        return new JSONObject().put("id", id).put("from_id", from.getString("user_id")).put("to_id", to.getString("user_id"))
                .put("chatid", chatid).put("message", message);
    }

    static void Push_Message(JSONObject room, JSONObject from, JSONObject to, String text) throws Exception {
        // The message is stored on the server first, so the push carries a real message id.
        Push("1", Body(Message(room, from, to, text), from, to, room.getString("id"), text));
    }

    // The app's task with this screen on top
    static void On_Top(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // One task with this screen as both base and top, so code that inspects the running tasks
        // sees that screen in front.
        task.baseActivity = task.topActivity = new ComponentName(App(), screen);
        shadowOf((ActivityManager) App().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static List<Notification> Notifications() {
        return shadowOf((NotificationManager) App().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Notification Posted(String text) {
        for (Notification notification : Notifications()) {
            // Matches on the exact content text and returns null when nothing matches; Opens then
            // fails with a NullPointerException.
            if (shadowOf(notification).getContentText().toString().equals(text)) return notification;
        }
        return null;
    }

    static Intent Opens(String text) {
        // The Intent saved inside the notification's PendingIntent, which is the screen a tap
        // would start.
        return shadowOf(Posted(text).contentIntent).getSavedIntent();
    }

    @Test
    public void chatListNamesRoomsAndFilters() throws Exception {
        // The first user gets two rooms: one with a message and a saved contact, and one created
        // by a user who is not a contact.
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222"), chitra = Register("Chitra", "3333");
        Message(Room(asha, bala, "Tiger"), bala, asha, "Hello Asha");
        Room(chitra, asha, "Shadow");
        Contact("Bala K", bala);
        HomeActivity home = Chat_Tab(asha, 2);
        View list = home.findViewById(R.id.ChatListview), empty = home.findViewById(R.id.ChatEmptyLayout);
        View row = Row(list, 0);
        // A contact's row shows "contact name (nickname)" together with the room's last message.
        assertEquals("Bala K (Tiger)", Text(row, R.id.contact_name));
        assertEquals("Hello Asha", Text(row, R.id.contact_mobile));
        // The time column is the server's recenttime passed through Common.Todaytime.
        assertEquals(Common.Todaytime(Rooms(asha).getJSONObject(0).getString("recenttime")), Text(row, R.id.contact_time));
        // With no saved contact, the row shows the nickname alone.
        assertEquals("Shadow", Text(Row(list, 1), R.id.contact_name));

        EditText search = home.findViewById(R.id.EditSearch);
        // Filtering runs on every text change and ignores case, as "shad" finds "Shadow".
        search.setText("shad");
        assertEquals(1, Count(list));
        assertEquals("Shadow", Text(Row(list, 0), R.id.contact_name));
        search.setText("nobody");
        // No match shows the empty layout, and clearing the search restores both rooms and hides
        // it again.
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setText("");
        assertEquals(2, Count(list));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void newChatAsksNicknameAndOpensTheRoom() throws Exception {
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222"), chitra = Register("Chitra", "3333");
        Contact("Bala K", bala);
        HomeActivity home = Chat_Tab(asha, 0);
        View list = home.findViewById(R.id.ChatListview);
        // With no rooms loaded, the empty layout is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ChatEmptyLayout).getVisibility());

        Click(home, R.id.Newchat);
        Dialog contacts = ShadowDialog.getLatestDialog();
        // Picking a contact in the new-chat dialog asks for a nickname, and the prompt names that
        // contact.
        Pick(contacts.findViewById(R.id.ContactsListView), 0);
        assertEquals("Bala K will only see this Nickname in this conversation", Dialog_Text());
        Dialog nickname = ShadowDialog.getLatestDialog();
        Submit(R.id.EditNickname, "T1ger");
        // A nickname such as "T1ger" is refused: the dialog stays open and the server has no room
        // for the other user.
        assertTrue(nickname.isShowing());
        assertEquals(0, Rooms(bala).length());
        Submit(R.id.EditNickname, "Tiger");
        Wait_For(() -> Count(list) == 1);
        assertEquals("Bala K (Tiger)", Text(Row(list, 0), R.id.contact_name));
        JSONObject room = Rooms(bala).getJSONObject(0);
        // The server records the chosen nickname as to_nickname.
        assertEquals("Tiger", room.getString("to_nickname"));
        // The room's creator sees the contact's name in the header, not the nickname.
        assertEquals("Bala K", Text(Open_Room(home, 0).getWindow().getDecorView(), R.id.Headertext));

        // The same contact again opens its room
        Click(home, R.id.Newchat);
        // The earlier contacts dialog is reused. Picking the same contact makes no new room, and
        // ChatActivity opens on the existing room id.
        Pick(contacts.findViewById(R.id.ContactsListView), 0);
        Next(home, ChatActivity.class);
        assertEquals(room.getString("id"), ChatActivity.objdata.getId());

        // A number not in the contacts (the chat tab's add button)
        Click(home, R.id.AddContact);
        // A name with an empty number shows the mobile number error.
        Submit(R.id.EditName, "Chitra S");
        assertEquals("*Enter a valid mobilenumber", Dialog_Text());
        // The number is typed without its first two characters, yet the contact is saved under the
        // full registered number.
        Submit(R.id.EditNumber, chitra.getString("user_number").substring(2));
        assertEquals("Chitra S", new Contactdatabase(home).GetName(chitra.getString("user_number")));
        // The nickname prompt follows the saved contact, and the new room lands second in the
        // list.
        Submit(R.id.EditNickname, "Fox");
        Wait_For(() -> Count(list) == 2);
        assertEquals("Chitra S (Fox)", Text(Row(list, 1), R.id.contact_name));
    }

    @Test
    public void chatScreenSendsEmojiAndBlocks() throws Exception {
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222");
        JSONObject room = Room(asha, bala, "Tiger");
        Message(room, asha, bala, "Hi from Asha");
        Contact("Asha R", asha);
        HomeActivity home = Chat_Tab(bala, 1);
        ChatActivity chat = Open_Room(home, 0);
        View screen = chat.getWindow().getDecorView(), messages = chat.findViewById(R.id.ChatListview);
        // The receiving side sees the nickname in the header, not the sender's contact name.
        assertEquals("Tiger", Text(screen, R.id.Headertext));
        Wait_For(() -> Count(messages) == 1);
        assertEquals("Hi from Asha", Text(Row(messages, 0), R.id.Receivetext));
        assertEquals(View.GONE, chat.findViewById(R.id.ChatEmptyLayout).getVisibility());

        // An emoji from the panel, then send
        EditText box = (EditText) chat.findViewById(R.id.EditChatting);
        box.setText("Hello ");
        // The cursor sits after "Hello " so the emoji goes in at that point.
        box.setSelection(6);
        // The emoji button shows a panel found by its tag, and the panel's first child inserts 😀
        // at the cursor.
        Click(chat, R.id.EmojiButton);
        ((ViewGroup) screen.findViewWithTag("emoji_panel")).getChildAt(0).performClick();
        assertEquals("Hello 😀", box.getText().toString());
        Click(chat, R.id.Sendbutton);
        // The sent message shows in the list at once; local storage finishes later, hence the wait
        // below.
        assertEquals(2, Count(messages));
        assertEquals("Hello 😀", Text(Row(messages, 1), R.id.Sendtext));
        Chatdatabase stored = new Chatdatabase(chat);
        Wait_For(() -> stored.GetRecords(room.getString("id")).size() == 2);
        // The server's room now carries the sent text as its recent message.
        assertEquals("Hello 😀", Rooms(asha).getJSONObject(0).getString("recentmsg"));

        // Blocked: the server knows and sending is refused
        Click(chat, R.id.BlockButton);
        // The block button opens a panel whose switch toggles blocking.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.BlockLayout).getVisibility());
        Click(chat, R.id.Privacyswitch);
        Wait_For(() -> Dialog_Text().equals("Blocked Conversation Successfully."));
        // Blocking reaches the server: the room's to_status becomes BLOCK.
        assertEquals("BLOCK", Rooms(asha).getJSONObject(0).getString("to_status"));
        box.setText("Still there?");
        Click(chat, R.id.Sendbutton);
        // While the room is blocked, Send shows a toast and adds nothing to the list.
        assertEquals("You are not able to send the message in this conversation", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Count(messages));

        // Unblocked: sending works again
        Click(chat, R.id.BlockButton);
        Click(chat, R.id.Privacyswitch);
        // Pressing the same switch again unblocks the room, confirmed by its own dialog text.
        Wait_For(() -> Dialog_Text().equals("Start Conversation now."));
        box.setText("Back again");
        Click(chat, R.id.Sendbutton);
        assertEquals(3, Count(messages));
        Wait_For(() -> stored.GetRecords(room.getString("id")).size() == 3);

        // Opened again: the stored messages
        chat.finish();
        // Reopening the room lists all three messages in sending order.
        View again = Open_Room(home, 0).findViewById(R.id.ChatListview);
        assertEquals(3, Count(again));
        assertEquals("Back again", Text(Row(again, 2), R.id.Sendtext));
    }

    @Test
    public void pushesNotifyAndOpenTheirScreens() throws Exception {
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222"), chitra = Register("Chitra", "3333");
        JSONObject room = Room(asha, bala, "Tiger");
        Contact("Asha R", asha);
        Chat_Tab(bala, 1);
        // The dare and the second room are made after the chat tab loaded, so they reach the
        // device only through pushes.
        String dareid = Dare(asha, bala, "Sing").getString("id");
        String late = Room(chitra, bala, "Owl").getString("id");

        // One push of each kind, 1 to 8, each with the body fields that kind reads.
        Push_Message(room, asha, bala, "Ping");
        Push("2", Rooms(bala).getJSONObject(1));
        Push("3", Body("1", asha, bala, dareid, "Nice one"));
        Push("4", new JSONObject().put("id", dareid));
        Push("5", new JSONObject());
        Push("6", new JSONObject().put("message", "New stories in Social"));
        Push("7", new JSONObject().put("id", dareid).put("dare_url", "Done it"));
        Push("8", new JSONObject().put("message", "Your passcode was changed"));

        // The chat push stores its message in the local chat table.
        assertEquals("Ping", new Chatdatabase(App()).GetRecords(room.getString("id")).get(0).getMessage());
        // The room push adds the new room as the second local record.
        assertEquals(late, new Chatroomdatabase(App()).GetRecords().get(1).getId());
        assertEquals(8, Notifications().size());
        // Each row holds the notification text, the screen a tap opens, and the extra that screen
        // receives. Home gets a tabid and Timelineview a dareid, while Otp gets neither and reads
        // null.
        String[][] all = {{"Ping", "Home", "3"}, {"Friend in Chat : Owl", "Home", "3"}, {"Comment for Dare : Nice one", "Timelineview", dareid},
                {"Dare from one of your contact.", "Timelineview", dareid}, {"You have new Dare. Start Posting Dare now.", "Home", "5"},
                {"New stories in Social", "Home", "1"}, {"Dare Completed : Done it", "Timelineview", dareid}, {"Your passcode was changed", "Otp", null}};
        for (String[] notification : all) {
            Intent intent = Opens(notification[0]);
            assertEquals("com.rennoto.dare.Activity." + notification[1] + "Activity", intent.getComponent().getClassName());
            // The extra key follows the screen: tabid for Home, dareid for the others.
            assertEquals(notification[2], intent.getStringExtra(notification[1].equals("Home") ? "tabid" : "dareid"));
        }

        // The chat notification opens the chat tab with both rooms
        HomeActivity home = Open(HomeActivity.class, Opens("Ping"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ChatLayout).getVisibility());
        assertEquals(2, Count(home.findViewById(R.id.ChatListview)));
    }

    @Test
    public void pushWithChatOpenShowsMessageThere() throws Exception {
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222"), chitra = Register("Chitra", "3333");
        JSONObject room = Room(asha, bala, "Tiger"), other = Room(chitra, bala, "Owl");
        Contact("Asha R", asha);
        ChatActivity chat = Open_Room(Chat_Tab(bala, 2), 0);
        View messages = chat.findViewById(R.id.ChatListview);
        // Waits until the adapter is set while the room still has no messages.
        Wait_For(() -> Count(messages) == 0);
        // From here on, the service sees the chat screen as being in front.
        On_Top(ChatActivity.class);

        Push_Message(room, asha, bala, "Are you there?");
        // The message goes straight into the open room and is stored locally, with no notification
        // posted.
        assertEquals(1, Count(messages));
        assertEquals("Are you there?", Text(Row(messages, 0), R.id.Receivetext));
        assertEquals(View.GONE, chat.findViewById(R.id.ChatEmptyLayout).getVisibility());
        assertEquals(1, new Chatdatabase(chat).GetRecords(room.getString("id")).size());
        assertEquals(0, Notifications().size());

        // A message of another room notifies instead
        Push_Message(other, chitra, bala, "Owl here");
        // A message for another room leaves the open list alone and is notified under the title
        // "Dare Chat".
        assertEquals(1, Count(messages));
        assertEquals("Dare Chat", shadowOf(Posted("Owl here")).getContentTitle());

        // A push of another kind notifies as it would anywhere
        Push("4", new JSONObject().put("id", "1"));
        assertEquals(1, Count(messages));
        // Other kinds of push still post a notification while a chat is open.
        assertTrue(Posted("Dare from one of your contact.") != null);
    }

    @Test
    public void pushWithDareOpenShowsCommentThere() throws Exception {
        JSONObject asha = Register("Asha", "1111"), bala = Register("Bala", "2222");
        String dareid = Dare(asha, bala, "Sing").getString("id"), other = Dare(asha, bala, "Dance").getString("id");
        Contact("Asha R", asha);
        Start_As(bala, HomeActivity.class);
        Push("4", new JSONObject().put("id", dareid));
        // Opened from the new-dare notification, whose intent carries the dare id the screen
        // loads.
        TimelineviewActivity view = Open(TimelineviewActivity.class, Opens("Dare from one of your contact."));
        View screen = view.getWindow().getDecorView(), comments = view.findViewById(R.id.Commentlistview);
        Wait_For(() -> Text(screen, R.id.daretext).equals("Sing"));
        // Marks the dare screen as being in front for the comment pushes below.
        On_Top(TimelineviewActivity.class);

        String id = Post("Insertcomment", "dare_id", dareid, "from_id", asha.getString("user_id"), "message", "Go for it").getString("id");
        Push("3", Body(id, asha, bala, dareid, "Go for it"));
        // A comment for the shown dare joins its list and its count text. The single notification
        // is the earlier new-dare push.
        assertEquals(1, Count(comments));
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals("1 Comments", Text(screen, R.id.likestext));
        assertEquals(1, Notifications().size());

        // A comment on another dare notifies instead
        Push("3", Body("9", asha, bala, other, "Nice dance"));
        // A comment on another dare leaves the list alone and is notified instead.
        assertEquals(1, Count(comments));
        assertEquals("Dare Chat", shadowOf(Posted("You have new Comment for Dare : Nice dance")).getContentTitle());

        // A chat message is stored and notified as a chat, not taken for a comment
        JSONObject room = Room(asha, bala, "Tiger");
        // A chat push while the dare screen is in front goes to the chat table, and the comment
        // list does not change.
        Push_Message(room, asha, bala, "Ping");
        assertEquals(1, Count(comments));
        assertEquals("Ping", new Chatdatabase(App()).GetRecords(room.getString("id")).get(0).getMessage());
    }
}
