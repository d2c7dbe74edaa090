/*
 * Shows one conversation whose header, block state and participants come from the static objdata,
 * with the messages for that chat id listed from the local Chatdatabase. On create it loads the
 * stored messages, then asks the server for messages in this chat addressed to the current user
 * and adds them to both the list and the database. A sent message appears in the list at once, is
 * posted to the server, and is written to the database only after the server returns an id. While
 * the activity is resumed, a local "pushNotification" broadcast either adds the incoming message
 * to this chat or, for another chat, raises a system notification. A privacy switch posts a BLOCK
 * or ACCEPT status for this chat and mirrors the result into objdata, which gates sending.
 */
package com.rennoto.dare.Activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Chat_send_Adapter;
import com.rennoto.dare.LocalDatabase.Chatdatabase;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Chatmodel;
import com.rennoto.dare.ModalClass.Chatmsgmodel;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.MyFirebaseMessagingService;
import com.rennoto.dare.R;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    ListView ChatListview;
    LinearLayout ChatEmptyLayout;
    RelativeLayout BlockLayout;
    EmojiconEditText EditChatting;
    ImageView Sendbutton;


    /**
     * Popup helper used for the progress dialog, service-error and success messages in every
     * server callback.
     */
    Alert_popup objAlert_popup;
    Chatdatabase objChatdatabase;
    /**
     * Backing list for the adapter, shared by LoadChats, Send_Chat, CheckServer and the broadcast
     * receiver; each of them appends to it and then rebuilds the adapter over the same list.
     */
    List<Chatmsgmodel> objChatmsglist;
    Chat_send_Adapter objChat_send_Adapter;

    Contactdatabase objContactdatabase;
    Switch Privacyswitch;
    /**
     * Conversation being shown, read from this static field in onCreate, so callers must fill it
     * before starting the activity; its ids, numbers and statuses are compared with equals, so a
     * null field there throws.
     */
    public static Chatmodel objdata = new Chatmodel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this, mAdView);
        objAlert_popup = new Alert_popup(ChatActivity.this);
        objChatdatabase = new Chatdatabase(ChatActivity.this);
        objContactdatabase = new Contactdatabase(ChatActivity.this);
        TextView Headertext = (TextView) findViewById(R.id.Headertext);

        // When the current user's mobile is the from number, the peer is the to number: its saved
        // contact name is shown, or "+" and the raw number when the contact lookup returns an
        // empty string.
        if (objdata.getFrom_number().equals(Datamodel.User_mobile)) {
            String username = objContactdatabase.GetName(objdata.getTo_number());
            if (!username.equals("")) {
                Headertext.setText(username);
            } else {
                Headertext.setText("+" + objdata.getTo_number());
            }
        } else {
            Headertext.setText(objdata.getTo_nickname());
        }
        ImageView BackButton = (ImageView) findViewById(R.id.BackButton);
        ImageView BlockButton = (ImageView) findViewById(R.id.BlockButton);
        BlockLayout = (RelativeLayout) findViewById(R.id.BlockLayout);
        ChatEmptyLayout = (LinearLayout) findViewById(R.id.ChatEmptyLayout);
        ChatListview = (ListView) findViewById(R.id.ChatListview);
        EditChatting = (EmojiconEditText) findViewById(R.id.EditChatting);


        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        ImageView EmojiButton = (ImageView) findViewById(R.id.EmojiButton);
        // Binds the emoji panel to the root layout, the message field and the emoji button, using
        // three hex colour strings for its styling.
        final EmojIconActions emojIcon = new EmojIconActions(this, rootview, EditChatting, EmojiButton, "#495C66", "#DCE1E2", "#E6EBEF");
        EmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is opened before the emoji panel is shown.
                Common.Openkeyboard(ChatActivity.this, EditChatting);
                emojIcon.ShowEmojIcon();

            }
        });

        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.finish();
                overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
            }
        });
        // Loads stored messages before CheckServer runs at the end of onCreate, so server messages
        // are appended after the local history.
        LoadChats();

        ChatListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        Sendbutton = (ImageView) findViewById(R.id.Sendbutton);
        Sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending is allowed only while neither side's status is "BLOCK"; Block_ChatServer
                // updates these statuses on objdata, so a block takes effect here without
                // reopening the screen.
                if (!objdata.getFrom_status().equals("BLOCK") && !objdata.getTo_status().equals("BLOCK")) {
                    SendButton();
                } else {
                    Toast.makeText(ChatActivity.this, "You are not able to send the message in this conversation", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The block panel starts hidden and the block button toggles it between VISIBLE and GONE.
        BlockLayout.setVisibility(View.GONE);
        BlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BlockLayout.getVisibility() == View.VISIBLE) {
                    BlockLayout.setVisibility(View.GONE);
                } else {
                    BlockLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        Privacyswitch = (Switch) findViewById(R.id.Privacyswitch);
        TextView Privacycontent = (TextView) findViewById(R.id.Privacycontent);
        // Reads the header text, so it has to run after the header has been set above.
        Privacycontent.setText("Don't get messages from " + Headertext.getText().toString() + " in Dare.");
        // The switch reflects the current user's own side: from_status when the user is the from
        // id, to_status otherwise.
        if (objdata.getFrom_id().equals(Datamodel.User_id)) {
            if (objdata.getFrom_status().equals("BLOCK")) {
                Privacyswitch.setChecked(true);

            } else {
                Privacyswitch.setChecked(false);
            }
        } else {
            if (objdata.getTo_status().equals("BLOCK")) {
                Privacyswitch.setChecked(true);

            } else {
                Privacyswitch.setChecked(false);
            }
        }


        // Attached after setChecked above, so setting the initial state does not post a status
        // change; only later user toggles call Block_ChatServer.
        Privacyswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Block_ChatServer("BLOCK");

                } else {
                    Block_ChatServer("ACCEPT");

                }
            }
        });

        // Created at the end of onCreate and registered in onResume, so messages are only handled
        // while this screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("ChatActivity",intent.getStringExtra("chatid"));
                if (intent.getAction().equals("pushNotification")) {
                    // A message for a different chat id is not added here; it only produces a
                    // system notification.
                    if(!intent.getStringExtra("chatid").equals(objdata.getId())){
                        SendLocalNotification("Dare Chat", intent.getStringExtra("message"));
                    }
                    else{
                        // Builds the message from the broadcast extras, stamped with the local
                        // time of arrival instead of a server time, and tags it with this chat's
                        // id.
                        Chatmsgmodel objChatmodel = new Chatmsgmodel();
                        objChatmodel.setChatid(objdata.getId());
                        objChatmodel.setFrom_id(intent.getStringExtra("from_id"));
                        objChatmodel.setTo_id(intent.getStringExtra("to_id"));
                        objChatmodel.setMessage(intent.getStringExtra("message"));
                        objChatmodel.setMessagetime(Common.CurrentChattime());
                        objChatmsglist.add(objChatmodel);
                        // A new adapter is built over the same list and reattached, then the
                        // message is stored locally and the list scrolls to the end.
                        objChat_send_Adapter = new Chat_send_Adapter(ChatActivity.this, objChatmsglist);
                        objChat_send_Adapter.notifyDataSetChanged();
                        ChatListview.setAdapter(objChat_send_Adapter);
                        objChatdatabase.AddRecord(objChatmodel);
                        ChatEmptyLayout.setVisibility(View.GONE);
                        Common.ListViewHeightBasedOnChildren(ChatListview);
                        MovetoBottom();

                        Log.e("ChatActivity", "Message recevied : " + intent.getStringExtra("from_id"));
                    }

                }
            }
        };

        // Fetches messages from the server after the local ones are shown; results arrive
        // asynchronously on the Volley callback.
        CheckServer();
    }

    @Override
    public void onBackPressed() {
        // Same finish and reverse slide animation as the back button in the header.
        ChatActivity.this.finish();
        overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }

    /**
     * Ignores an empty field; otherwise builds the outgoing message and clears the field after
     * handing it to Send_Chat.
     */
    void SendButton() {
        if (!EditChatting.getText().toString().equals("")) {

            String Message = EditChatting.getText().toString();
            Chatmsgmodel objChatmodel = new Chatmsgmodel();
            objChatmodel.setChatid(objdata.getId());
            objChatmodel.setFrom_id(Datamodel.User_id);
            // The recipient is whichever party is not the current user, and the messagetype field
            // carries that party's token, which Send_Chat posts as to_token. Example: if the user
            // is the from id, to_id and the token come from the to side.
            if (objdata.getFrom_id().equals(Datamodel.User_id)) {
                objChatmodel.setTo_id(objdata.getTo_id());
                objChatmodel.setMessagetype(objdata.getTo_token());
            } else {
                objChatmodel.setTo_id(objdata.getFrom_id());
                objChatmodel.setMessagetype(objdata.getFrom_token());
            }
            objChatmodel.setMessage(Message);
            objChatmodel.setMessagetime(Common.CurrentChattime());
            Send_Chat(objChatmodel);


            // The field is cleared right after the request is queued, without waiting for the
            // server reply.
            EditChatting.setText("");
            ChatEmptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the message list with the records stored under this chat id and shows the
     * empty-state layout only when there are none.
     */
    void LoadChats() {
        objChatmsglist = new ArrayList<>();
        objChatmsglist = objChatdatabase.GetRecords(objdata.getId());
        objChat_send_Adapter = new Chat_send_Adapter(ChatActivity.this, objChatmsglist);
        ChatListview.setAdapter(objChat_send_Adapter);
        Common.ListViewHeightBasedOnChildren(ChatListview);
        if (objChatmsglist.size() > 0) {
            ChatEmptyLayout.setVisibility(View.GONE);
        } else {
            ChatEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the selection so it runs after the ListView has taken the new adapter; selecting index
     * count minus one scrolls to the last message, e.g. index 4 of 5.
     */
    private void MovetoBottom() {
        ChatListview.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                ChatListview.setSelection(objChat_send_Adapter.getCount() - 1);
            }
        });
    }

    /**
     * Adds the message to the visible list before the request, so it is shown at once; a failed
     * request only shows the service error popup.
     */
    void Send_Chat(final Chatmsgmodel objChatmodel) {
        objChatmsglist.add(objChatmodel);
        objChat_send_Adapter = new Chat_send_Adapter(ChatActivity.this, objChatmsglist);
        objChat_send_Adapter.notifyDataSetChanged();
        ChatListview.setAdapter(objChat_send_Adapter);
        Common.ListViewHeightBasedOnChildren(ChatListview);
        MovetoBottom();

        // POST fields for the insert call; to_token is the peer token placed in messagetype by
        // SendButton.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("chat_id", objChatmodel.getChatid());
        params.put("from_id", Datamodel.User_id);
        params.put("to_id", objChatmodel.getTo_id());
        params.put("to_token", objChatmodel.getMessagetype());
        params.put("message", objChatmodel.getMessage());

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Insertchat, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Only a status of "1" counts as success; the returned id is set on the
                    // message before it is stored, so local records hold the server id.
                    if (jsonResponse.getString("status").equals("1")) {
                        objChatmodel.setId(jsonResponse.getString("id"));
                        objChatdatabase.AddRecord(objChatmodel);
                    } else {
                        objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                objAlert_popup.ShowServiceerror();
                Log.e("Error", error.toString());
            }
        }) {
            // Volley sends this map as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(ChatActivity.this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Asks the server for messages in this chat whose recipient is the current user and appends
     * each one to the list and the local database.
     */
    void CheckServer() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("chat_id", objdata.getId());
        // to_id is the current user, so the request covers messages sent to this user, not the
        // user's own messages.
        params.put("to_id", Datamodel.User_id);
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Getchatlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Any status other than "1" and any parsing failure, including a missing key,
                    // shows the service error popup; messages already added before a failure stay
                    // in the list and the database.
                    if (jsonResponse.getString("status").equals("1")) {
                        JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
                        for (int i = 0; i < jsonResarray.length(); i++) {

                            JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
                            Chatmsgmodel objChatmodel = new Chatmsgmodel();
                            objChatmodel.setId(jsonvalues.getString("id"));
                            objChatmodel.setFrom_id(jsonvalues.getString("from_id"));
                            objChatmodel.setTo_id(jsonvalues.getString("to_id"));
                            objChatmodel.setChatid(jsonvalues.getString("chatid"));
                            objChatmodel.setMessagetime(jsonvalues.getString("message_time"));
                            objChatmodel.setMessage(jsonvalues.getString("message"));

                            objChatmsglist.add(objChatmodel);
                            objChatdatabase.AddRecord(objChatmodel);
                            ChatEmptyLayout.setVisibility(View.GONE);
                        }
                        // The adapter is rebuilt and the list scrolled once after the loop, even
                        // when the array is empty.
                        objChat_send_Adapter = new Chat_send_Adapter(ChatActivity.this, objChatmsglist);
                        objChat_send_Adapter.notifyDataSetChanged();
                        ChatListview.setAdapter(objChat_send_Adapter);
                        Common.ListViewHeightBasedOnChildren(ChatListview);
                        MovetoBottom();

                    } else {
                        objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                objAlert_popup.ShowServiceerror();
                Log.e("Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(ChatActivity.this);
        requestQueue.add(jsObjRequest);
    }

    //******************Update server*********************************
    void Block_ChatServer(final String Status) {
        // Posts the chat status for the current user's side; type "0" means the user is the from
        // party and "1" the to party, and it picks which status on objdata is updated on success.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("chat_id", objdata.getId());
        params.put("chat_status", Status);
        if (objdata.getFrom_id().equals(Datamodel.User_id)) {
            params.put("type", "0");
        } else {
            params.put("type", "1");

        }
        // The progress popup is dismissed in each success and failure branch of the response
        // listener.
        objAlert_popup.ProgressShow();
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Getchatblock, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // Status "1" means the server accepted the change; the local objdata status is
                    // updated only then, so the send check in onCreate sees it.
                    if (jsonResponse.getString("status").equals("1")) {
                        // The server holds the new status
                        if (params.get("type").equals("0")) {
                            objdata.setFrom_status(Status);
                        } else {
                            objdata.setTo_status(Status);
                        }
                        objAlert_popup.Dismiss();
                        // The block panel is hidden after a successful change and a success
                        // message matching the new status is shown.
                        BlockLayout.setVisibility(View.GONE);
                        if (Status.equals("BLOCK")) {
                            objAlert_popup.ShowSuccess("Blocked Conversation Successfully.", "OK");
                        } else {
                            objAlert_popup.ShowSuccess("Start Conversation now.", "OK");
                        }

                    } else {
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowServiceerror();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowServiceerror();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors reach this listener instead of onResponse and show the
                // service error popup.
                objAlert_popup.ShowServiceerror();
                Log.e("Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(ChatActivity.this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Receiver for local "pushNotification" broadcasts, assigned in onCreate and registered and
     * unregistered with the resume and pause lifecycle.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onPause() {
        // Unregistered on pause, so messages that arrive while the screen is not in front are not
        // added to this list by the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers only for the "pushNotification" action, so the action check inside onReceive
        // always matches for intents delivered through this filter.
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }


    /**
     * Posts a system notification with the default notification sound whose tap opens OtpActivity,
     * clearing activities above it when it is already in the task.
     */
    public void SendLocalNotification(String Heading, String Message) {
        Intent intent = new Intent(this, OtpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT: the pending intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Heading)
                .setContentText(Message)
                .setAutoCancel(true)
                .setWhen(MyFirebaseMessagingService.getTimeMilliSec())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is reused on every call, so a newer notification replaces the previous
        // one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
