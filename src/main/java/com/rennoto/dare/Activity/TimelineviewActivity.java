/*
 * Shows one dare from the timeline, with its comment thread, and lets the user post comments,
 * reveal who sent a dare addressed to them, and pick a photo to complete it. onCreate wires the
 * views, reads the "screentype" and "dareid" extras and calls Load_Comments. Load_Comments fills
 * objChatmsglist and objdata from one server reply, builds the adapter and the Complete_popup, and
 * opens the panel that screentype asks for. SendButton and the push receiver both append to the
 * same list and rebuild the adapter, and the receiver only runs between onResume and onPause.
 * onActivityResult feeds camera and gallery images back into the Complete_popup, which exists only
 * after a successful load.
 */
package com.rennoto.dare.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.Adapter.Comment_Adapter;
import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Chatmsgmodel;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Timelinemodel;
import com.rennoto.dare.MyFirebaseMessagingService;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.AppPreferences;
import com.rennoto.dare.Widgets.WScratchView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetContact only to satisfy its Callback, which does nothing here.
 */
public class TimelineviewActivity extends AppCompatActivity implements GetContact {
    RelativeLayout CompletedLayout;
    LinearLayout Darelayout, ContentLayout, Layout_comments, ChatEmptyLayout;
    TextView Commentbutton;
    TextView nametext, timetext, daretext, likestext, contenttext;
    TextView Viewtext;
    ImageView dareimage, Completedbutton, Sendbutton, ViewButton;
    WScratchView scratchView;
    Alert_popup objAlert_popup;
    EmojiconEditText EditChatting;
    Contactdatabase objContactdatabase;
    /**
     * Replaced by a new list on every Load_Comments and then shared by the adapter, SendButton,
     * Send_Comments and the push receiver.
     */
    List<Chatmsgmodel> objChatmsglist;
    Comment_Adapter objComment_Adapter;
    /**
     * Created empty and filled only by the Load_Comments reply, so the receiver, SendButton and
     * Visible_Dare read server data only after that reply has arrived.
     */
    Timelinemodel objdata = new Timelinemodel();
    ListView Commentlistview;
    /**
     * Screentype picks the panel opened after loading: "view", "comment" or "complete". Dare_id is
     * the only parameter of the load request.
     */
    String Dare_id, Screenid, Screentype;
    AppPreferences objAppPreferences;
    Complete_popup objComplete_popup;
    /**
     * Holds the last percentage reported by the scratch view; it is checked when the finger lifts.
     */
    float Scrachvalue;
    /**
     * Built in onCreate but registered only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timelineview);
        objContactdatabase = new Contactdatabase(TimelineviewActivity.this);
        ImageView BackButton = (ImageView) findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide-down animation must be set right after finish so that it applies to
                // this exit; onBackPressed uses the same pair.
                overridePendingTransition(R.anim.slide_down, R.anim.stay);
            }
        });
        objAlert_popup = new Alert_popup(TimelineviewActivity.this);
        objAppPreferences = new AppPreferences(TimelineviewActivity.this);
        mAdView = (AdView) findViewById(R.id.adView);
        nametext = (TextView) findViewById(R.id.contact_name);
        timetext = (TextView) findViewById(R.id.timetext);
        daretext = (TextView) findViewById(R.id.daretext);
        likestext = (TextView) findViewById(R.id.likestext);
        dareimage = (ImageView) findViewById(R.id.dareimage);
        ViewButton = (ImageView) findViewById(R.id.ViewButton);
        Viewtext = (TextView) findViewById(R.id.Viewtext);
        contenttext = (TextView) findViewById(R.id.contenttext);
        CompletedLayout = (RelativeLayout) findViewById(R.id.CompletedLayout);
        ChatEmptyLayout = (LinearLayout) findViewById(R.id.ChatEmptyLayout);
        Darelayout = (LinearLayout) findViewById(R.id.Darelayout);
        ContentLayout = (LinearLayout) findViewById(R.id.ContentLayout);
        Layout_comments = (LinearLayout) findViewById(R.id.Layout_comments);
        Commentbutton = (TextView) findViewById(R.id.Commentbutton);
        Completedbutton = (ImageView) findViewById(R.id.Completedbutton);
        Commentlistview = (ListView) findViewById(R.id.Commentlistview);
        TextView CloseButton = (TextView) findViewById(R.id.CloseButton);

        Common.LoadAddview(TimelineviewActivity.this, mAdView);

        EditChatting = (EmojiconEditText) findViewById(R.id.EditChatting);
        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        ImageView EmojiButton = (ImageView) findViewById(R.id.EmojiButton);
        // Binds the emoji picker to the root layout, the message field and the toggle button, with
        // three colours given as hex strings.
        final EmojIconActions emojIcon = new EmojIconActions(TimelineviewActivity.this, rootview, EditChatting, EmojiButton, "#495C66", "#DCE1E2", "#E6EBEF");
        EmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojIcon.ShowEmojIcon();
            }
        });

        Sendbutton = (ImageView) findViewById(R.id.Sendbutton);
        Sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendButton();
            }
        });
        Commentbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Comment();
            }
        });
        Completedbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Complete();
            }
        });
        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole content panel; the comment list and its data stay as they are.
                ContentLayout.setVisibility(View.GONE);
            }
        });
        // The intent must carry extras, and "screentype" must be non-null, because the load reply
        // calls equals on Screentype.
        Screentype = getIntent().getExtras().getString("screentype");
        Screenid = getIntent().getExtras().getString("screenid");
        Dare_id = getIntent().getExtras().getString("dareid");
        // Starts hidden; the load reply may open it again, depending on Screentype.
        ContentLayout.setVisibility(View.GONE);
        // Runs asynchronously, so every later step that needs objdata waits for its reply.
        Load_Comments();
        Commentlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // For a push about this dare, the message is appended with the local time and the counts
        // are refreshed; for any other dare, a system notification is raised.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("ChatActivity", intent.getStringExtra("chatid"));
                if (intent.getAction().equals("pushNotification")) {
                    // If this screen shows dare "12" and a push carries chatid "7", only a
                    // notification is shown; a push with chatid "12" is added to the list.
                    if (!intent.getStringExtra("chatid").equals(objdata.getId())) {
                        SendLocalNotification("Dare Chat", "You have new Comment for Dare : " + intent.getStringExtra("message"));
                    } else {
                        Chatmsgmodel objChatmodel = new Chatmsgmodel();
                        objChatmodel.setChatid(objdata.getId());
                        objChatmodel.setFrom_id(intent.getStringExtra("from_id"));
                        objChatmodel.setTo_id(intent.getStringExtra("to_id"));
                        objChatmodel.setMessage(intent.getStringExtra("message"));
                        objChatmodel.setMessagetime(Common.CurrentChattime());
                        objChatmsglist.add(objChatmodel);
                        // The adapter is rebuilt around the same list with the dare's receiver id,
                        // then set again so that the new row shows.
                        objComment_Adapter = new Comment_Adapter(TimelineviewActivity.this, objChatmsglist, objdata.getToid());
                        objComment_Adapter.notifyDataSetChanged();
                        Commentlistview.setAdapter(objComment_Adapter);
                        ChatEmptyLayout.setVisibility(View.GONE);
                        Commentlistview.setVisibility(View.VISIBLE);
                        MovetoBottom();
                        // With 4 comments and 2 verifies, a completed dare reads "4 Comments  2
                        // Verifies", with two spaces; an open dare reads just "4 Comments".
                        if (objdata.getCompletestatus()) {
                            likestext.setText(String.valueOf(objChatmsglist.size()) + " Comments  " + String.valueOf(objdata.getAcceptcount()) + " Verifies");
                        } else {
                            likestext.setText(String.valueOf(objChatmsglist.size()) + " Comments");
                        }
                        Log.e("ChatActivity", "You have new Comment for Dare : " + intent.getStringExtra("from_id"));
                    }
                }
            }
        };
    }

    /**
     * Posted to the list so the selection runs after the new adapter has been laid out; count
     * minus one is the last row.
     */
    private void MovetoBottom() {
        Commentlistview.post(new Runnable() {
            @Override
            public void run() {
                Commentlistview.setSelection(objComment_Adapter.getCount() - 1);
            }
        });
    }

    /**
     * Opens the panel and its comment section without hiding anything else.
     */
    void Open_Comment() {
        ContentLayout.setVisibility(View.VISIBLE);
        Layout_comments.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open panel, and only a second one leaves the screen.
        if (ContentLayout.getVisibility() == View.VISIBLE) {
            ContentLayout.setVisibility(View.GONE);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_down, R.anim.stay);
        }
    }

    /**
     * Only an exactly empty field is ignored, so whitespace-only text is still sent. The message
     * carries the dare id as its chat id and the current user as sender, and the field is cleared
     * after the send is queued.
     */
    void SendButton() {
        if (!EditChatting.getText().toString().equals("")) {
            String Message = EditChatting.getText().toString();
            Chatmsgmodel objChatmodel = new Chatmsgmodel();
            objChatmodel.setChatid(objdata.getId());
            objChatmodel.setFrom_id(Datamodel.User_id);
            objChatmodel.setMessage(Message);
            objChatmodel.setMessagetime(Common.CurrentChattime());
            Send_Comments(objChatmodel);
            EditChatting.setText("");
        }
    }

    @Override
    protected void onPause() {
        // While paused, pushes are not delivered to this screen, so they neither update the list
        // nor raise a notification here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action name matches the check in onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    /**
     * Posts dare_id to the comment endpoint. The reply must have status "1", a "datas" array of
     * comments and a "timelinedatas" array whose first element is the dare. A JSON error, any
     * other exception or another status dismisses the progress dialog and shows the service error.
     */
    void Load_Comments() {
        objAlert_popup.ProgressShow();
        // The list is replaced before the request is sent, so comments from any earlier load are
        // dropped.
        objChatmsglist = new ArrayList<Chatmsgmodel>();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("dare_id", Dare_id);
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Getcommentlist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getString("status").equals("1")) {
                        JSONArray jsonResarray = jsonResponse.getJSONArray("datas");
                        for (int i = 0; i < jsonResarray.length(); i++) {
                            JSONObject jsonvalues = (JSONObject) jsonResarray.get(i);
                            Chatmsgmodel objChatmodel = new Chatmsgmodel();
                            objChatmodel.setId(jsonvalues.getString("id"));
                            objChatmodel.setFrom_id(jsonvalues.getString("from_id"));
                            objChatmodel.setTo_id(jsonvalues.getString("to_id"));
                            objChatmodel.setChatid(jsonvalues.getString("chatid"));
                            // The server timestamp is reformatted by
                            // Common.Changetimeformattoindia before it is stored.
                            objChatmodel.setMessagetime(Common.Changetimeformattoindia(jsonvalues.getString("message_time")));
                            objChatmodel.setMessage(jsonvalues.getString("message"));
                            objChatmsglist.add(objChatmodel);
                        }
                        // Only the first element is read; an empty array throws a JSONException
                        // and takes the error path.
                        JSONObject timelinedatas = (JSONObject) jsonResponse.getJSONArray("timelinedatas").get(0);
                        objdata.setId(timelinedatas.getString("id"));
                        objdata.setContent(timelinedatas.getString("content"));
                        objdata.setUrl(timelinedatas.getString("url"));
                        objdata.setType(timelinedatas.getString("type"));
                        objdata.setStatus(timelinedatas.getString("status"));
                        objdata.setFromid(timelinedatas.getString("from_id"));
                        objdata.setFromnumber(timelinedatas.getString("from_number"));
                        objdata.setToid(timelinedatas.getString("to_id"));
                        objdata.setTonumber(timelinedatas.getString("to_number"));
                        // A name saved in the local contacts wins over the server's "to_name",
                        // which is used only when the lookup returns an empty string.
                        String Username = objContactdatabase.GetName(objdata.getTonumber());
                        if (!Username.equals("")) {
                            objdata.setToname(Username);
                        } else {
                            objdata.setToname(timelinedatas.getString("to_name"));
                        }
                        objdata.setLikescount(timelinedatas.getInt("likes_count"));
                        objdata.setDescriptions(timelinedatas.getString("descriptions"));
                        // Stored as ints; only the value 1 counts as true.
                        objdata.setCompletestatus(timelinedatas.getInt("complete_status") == 1);
                        objdata.setCompletecontent(timelinedatas.getString("complete_content"));
                        objdata.setCompletedescription(timelinedatas.getString("complete_description"));
                        objdata.setCompletetype(timelinedatas.getString("complete_type"));
                        objdata.setAcceptcount(timelinedatas.getInt("acceptcount"));
                        objdata.setDatetime(timelinedatas.getString("datetime"));
                        objdata.setFont(timelinedatas.getString("font"));
                        objdata.setColor(timelinedatas.getString("color"));
                        // The comment count is the number of rows parsed above, not a server
                        // field.
                        objdata.setCommentscount(objChatmsglist.size());
                        objdata.setPrivacystatus(timelinedatas.getInt("privacy_status") == 1);
                        nametext.setText(objdata.getToname());
                        timetext.setText(Common.Todaytime(objdata.getDatetime()));
                        daretext.setText(objdata.getContent());
                        // Type "3" is shown as an image loaded from DOMAIN plus the relative url,
                        // skipping the memory cache; every other type shows the text.
                        if (objdata.getType().equals("3")) {
                            dareimage.setVisibility(View.VISIBLE);
                            daretext.setVisibility(View.GONE);
                            Glide.with(TimelineviewActivity.this)
                                    .load(Server_Url.DOMAIN + objdata.getUrl())
                                    .skipMemoryCache(true)
                                    .into(dareimage);
                        } else {
                            dareimage.setVisibility(View.GONE);
                            daretext.setVisibility(View.VISIBLE);
                        }
                        contenttext.setText(objdata.getDescriptions());
                        // Open_Complete and onActivityResult both use this popup, so they work
                        // only after this line has run.
                        objComplete_popup = new Complete_popup(TimelineviewActivity.this, TimelineviewActivity.this, objdata);
                        objComment_Adapter = new Comment_Adapter(TimelineviewActivity.this, objChatmsglist, objdata.getToid());
                        Commentlistview.setAdapter(objComment_Adapter);
                        // Any other Screentype value leaves the panel hidden, as it was set in
                        // onCreate.
                        if (Screentype.equals("view")) {
                            ContentLayout.setVisibility(View.GONE);
                        } else if (Screentype.equals("comment")) {
                            Open_Comment();
                        } else if (Screentype.equals("complete")) {
                            Open_Complete();
                        }
                        // A completed dare shows its completion block and the verify count.
                        if (objdata.getCompletestatus()) {
                            likestext.setText(String.valueOf(objdata.getCommentscount()) + " Comments  " + String.valueOf(objdata.getAcceptcount()) + " Verifies");
                            CompletedLayout.setVisibility(View.VISIBLE);
                        } else {
                            CompletedLayout.setVisibility(View.GONE);
                            likestext.setText(String.valueOf(objdata.getCommentscount()) + " Comments");
                        }
                        // Runs after the completion check, so a dare addressed to the current user
                        // always shows the completion block, gets the title "Dare for you" and the
                        // view button, and then goes through Visible_Dare.
                        if (objdata.getToid().equals(Datamodel.User_id)) {
                            CompletedLayout.setVisibility(View.VISIBLE);
                            nametext.setText("Dare for you");
                            ViewButton.setVisibility(View.VISIBLE);
                            Viewtext.setVisibility(View.VISIBLE);
                            Visible_Dare();
                        } else {
                            ViewButton.setVisibility(View.GONE);
                            Viewtext.setVisibility(View.GONE);
                        }
                        // The placeholder and the list are shown in turn, so exactly one of them
                        // is visible.
                        if (objChatmsglist.size() > 0) {
                            ChatEmptyLayout.setVisibility(View.GONE);
                            Commentlistview.setVisibility(View.VISIBLE);
                        } else {
                            ChatEmptyLayout.setVisibility(View.VISIBLE);
                            Commentlistview.setVisibility(View.GONE);
                        }
                        objAlert_popup.Dismiss();
                    } else {
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowServiceerror();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e) {
                    e.printStackTrace();
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowServiceerror();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the service error.
                objAlert_popup.ShowServiceerror();
                Log.e("Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams()  {
                return params;
            }
        };
        // Uses the queue that Common supplies for this context.
        RequestQueue requestQueue = Common.Requestqueue(TimelineviewActivity.this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Acts only on completed dares. When Common.DareCompletetime accepts the dare time and the
     * accept count, a full-screen scratch dialog reveals the sender and the view button shows an
     * eye; otherwise the button shows the blind icon. For an open dare, nothing here changes.
     */
    void Visible_Dare() {
        if (objdata.getCompletestatus()) {
            if (Common.DareCompletetime(objdata.getDatetime(), objdata.getAcceptcount())) {
                final Dialog Popup_Layout = new Dialog(TimelineviewActivity.this, R.style.MaterialDialogSheet);
                Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Popup_Layout.setContentView(R.layout.scrachlayout);
                Popup_Layout.setCancelable(true);
                Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                Popup_Layout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                scratchView = (WScratchView) Popup_Layout.findViewById(R.id.scratch_view);
                scratchView.setAntiAlias(true);
                scratchView.setScratchable(true);
                ViewButton.setImageResource(R.drawable.eye);
                TextView Dareusername = (TextView) Popup_Layout.findViewById(R.id.Dareusername);
                TextView Dareusernumber = (TextView) Popup_Layout.findViewById(R.id.Dareusernumber);
                // The stored number is shown with a "+" in front; the name comes from the local
                // contacts, or "Unknown Contact" when the lookup is empty.
                Dareusernumber.setText("+" + objdata.getFromnumber());
                String Username = objContactdatabase.GetName(objdata.getFromnumber());
                if (!Username.equals("")) {
                    Dareusername.setText(Username);
                } else {
                    Dareusername.setText("Unknown Contact");
                }
                ImageView closebutton = (ImageView) Popup_Layout.findViewById(R.id.BackButton);
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Popup_Layout.dismiss();
                    }
                });
                // The view button reopens the dialog only when this branch has run; otherwise the
                // button has no listener.
                ViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Popup_Layout.show();
                    }
                });
                // Lifting the finger after more than half is scratched, for example at 62, clears
                // the whole cover and appends "&&" plus the dare id to the stored swipe list.
                // Lifting at exactly 50 leaves the cover in place.
                scratchView.setOnScratchCallback(new WScratchView.OnScratchCallback() {
                    @Override
                    public void onScratch(float percentage) {
                        Scrachvalue = percentage;
                    }

                    @Override
                    public void onDetach(boolean fingerDetach) {
                        if (Scrachvalue > 50) {
                            scratchView.setScratchAll(true);
                            objAppPreferences.Set_swipe(objAppPreferences.Get_swipe() + "&&" + objdata.getId());
                        }
                    }
                });
                // A dare already in the swipe list opens uncovered and is not shown on its own;
                // any other dare pops up the dialog at once.
                if (AppPreferences.Has_id(objAppPreferences.Get_swipe(), objdata.getId())) {
                    scratchView.setScratchAll(true);
                } else {
                    Popup_Layout.show();
                }
            } else {
                ViewButton.setImageResource(R.drawable.blind);
            }
        }
    }

    /**
     * Adds the comment to the list and updates the screen before the request is sent. A failed
     * send only shows the service error, and the comment stays in the list.
     */
    void Send_Comments(final Chatmsgmodel objChatmodel) {
        objChatmsglist.add(objChatmodel);
        objComment_Adapter = new Comment_Adapter(TimelineviewActivity.this, objChatmsglist, objdata.getToid());
        objComment_Adapter.notifyDataSetChanged();
        Commentlistview.setAdapter(objComment_Adapter);
        ChatEmptyLayout.setVisibility(View.GONE);
        Commentlistview.setVisibility(View.VISIBLE);
        if (objdata.getCompletestatus()) {
            likestext.setText(String.valueOf(objChatmsglist.size()) + " Comments  " + String.valueOf(objdata.getAcceptcount()) + " Verifies");
        } else {
            likestext.setText(String.valueOf(objChatmsglist.size()) + " Comments");
        }
        final Map<String, String> params = new HashMap<String, String>();
        // The chat id set by SendButton is the dare id from the load reply, so the comment is
        // filed under the dare shown.
        params.put("dare_id", objChatmodel.getChatid());
        params.put("from_id", objChatmodel.getFrom_id());
        params.put("message", objChatmodel.getMessage());
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Insertcomment, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // On success the reply changes nothing on screen; only a status other than "1"
                    // shows an error.
                    if (!jsonResponse.getString("status").equals("1")) {
                        objAlert_popup.ShowServiceerror();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    objAlert_popup.ShowServiceerror();
                } catch (Exception e) {
                    e.printStackTrace();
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
            protected Map<String, String> getParams()  {
                return params;
            }
        };
        RequestQueue requestQueue = Common.Requestqueue(TimelineviewActivity.this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Tapping the notification opens OtpActivity with CLEAR_TOP, and the pending intent is
     * one-shot. Request code 0 and notification id 0 are fixed, so each new notification replaces
     * the previous one.
     */
    public void SendLocalNotification(String Heading, String Message) {
        Intent intent = new Intent(this, OtpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Heading)
                .setContentText(Message)
                .setAutoCancel(true)
                .setWhen(MyFirebaseMessagingService.getTimeMilliSec())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Needs objComplete_popup, which is created only by a successful load.
     */
    void Open_Complete() {
        objComplete_popup.Show();

    }

    /**
     * Required by GetContact; this screen does nothing with a picked contact.
     */
    @Override
    public void Callback(int Screenid, String Name, String Number) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    objComplete_popup.CreateDirectoryForPictures();
                    // The camera writes to the popup's shared Camerapath, and its result comes
                    // back with code 200.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Complete_popup.Camerapath);
                    startActivityForResult(intent, 200);
                }
            } else if (requestCode == 200) {
                // The picture's file: a FileProvider Uri's path is not the file's path
                String Camerafile = new File(Environment.getExternalStorageDirectory(), "Dare/images/" + Complete_popup.Camerapath.getLastPathSegment()).getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The decoded bitmap becomes the upload copy, while the preview on the next line
                // comes from ImageOrientation on the same file.
                objComplete_popup.Bgimage = BitmapFactory.decodeFile(Camerafile, options);
                objComplete_popup.Dareimage.setImageBitmap(objComplete_popup.ImageOrientation(Camerafile));
                // When decoding fails and returns null, nothing is encoded and the popup is not
                // switched to image mode.
                if (objComplete_popup.Bgimage != null) {
                    objComplete_popup.bao = new ByteArrayOutputStream();
                    // Compressed as JPEG at quality 50, and then Base64-encoded with NO_WRAP, so
                    // the popup's Dare_url holds a single line of text.
                    objComplete_popup.Bgimage.compress(Bitmap.CompressFormat.JPEG, 50, objComplete_popup.bao);
                    objComplete_popup.Bgimagebyte = objComplete_popup.bao.toByteArray();
                    objComplete_popup.Dare_url = Base64.encodeToString(objComplete_popup.Bgimagebyte, Base64.NO_WRAP);
                    // "3" is the same type code that the load reply uses for image dares.
                    objComplete_popup.Visibledare(false, "3");
                }
            } else if (requestCode == 250) {
                Uri selectedImage = result.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The gallery Uri is turned into a file path through the MediaStore DATA column.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // Moves to the first row before the column is read.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the column is missing, and the path is then null.
                String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                objComplete_popup.Bgimage = BitmapFactory.decodeFile(picturePath, options);
                // The gallery bitmap is shown as it was decoded, with no orientation step, unlike
                // the camera branch.
                objComplete_popup.Dareimage.setImageBitmap(objComplete_popup.Bgimage);
                if (objComplete_popup.Bgimage != null) {
                    objComplete_popup.bao = new ByteArrayOutputStream();
                    objComplete_popup.Bgimage.compress(Bitmap.CompressFormat.JPEG, 50, objComplete_popup.bao);
                    objComplete_popup.Bgimagebyte = objComplete_popup.bao.toByteArray();
                    objComplete_popup.Dare_url = Base64.encodeToString(objComplete_popup.Bgimagebyte, Base64.NO_WRAP);
                    // Same encoding and switch to image mode as the camera branch, run only when a
                    // bitmap was decoded.
                    objComplete_popup.Visibledare(false, "3");
                }
            }
        }
    }
}
