/*
 * Handles incoming push data messages. The payload is turned into text and parsed as JSON, and its
 * notify_id field decides what happens. If the app is in the foreground with a chat screen for id
 * "1" or a timeline screen for id "3", the values go to that screen as a local "pushNotification"
 * broadcast. In every other case Notification_type handles the message: it may store it in a local
 * database and then posts a system notification whose tap opens the matching screen. All
 * notifications share a static counter that gives each one its own ID and PendingIntent.
 */
package com.rennoto.dare;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rennoto.dare.Activity.HomeActivity;
import com.rennoto.dare.Activity.OtpActivity;
import com.rennoto.dare.Activity.TimelineviewActivity;
import com.rennoto.dare.LocalDatabase.Chatdatabase;
import com.rennoto.dare.LocalDatabase.Chatroomdatabase;
import com.rennoto.dare.ModalClass.Chatmodel;
import com.rennoto.dare.ModalClass.Chatmsgmodel;
import com.rennoto.dare.ModalClass.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG="FCM Service";
    /**
     * Incremented before each notification, so the first one gets 1. It is static, so it starts
     * again from 0 in a new process.
     */
    public static int notificationId=0;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "Notification Message Body: " + remoteMessage.getData());
        // Map.toString yields {key=value} text; Android's JSONObject accepts '=' as a key
        // separator, which lets ValidateNotification parse it.
        String dataresponce=remoteMessage.getData().toString();
        ValidateNotification(dataresponce);
    }

    private void ValidateNotification(String messageBody)
    {
        try
        {
            // "Running" means any task whose base activity belongs to this package, whether or not
            // it is in front.
            if(isAppRunning(MyFirebaseMessagingService.this))
            {
                ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
                // Only the most recent task is requested, and its top activity is taken as the
                // screen the user is on.
                List<ActivityManager.RunningTaskInfo> taskInfo=am.getRunningTasks(1);
                Log.e("topActivity","CURRENT Activity ::"+taskInfo.get(0).topActivity.getClassName());
                // Read before any branch. A missing notify_id throws JSONException, which is
                // caught below, and then no notification is posted.
                String Notifyid=new JSONObject(messageBody).get("notify_id").toString();
                // A chat message arriving while ChatActivity is on top is broadcast whatever its
                // chatid, and this path writes nothing to Chatdatabase.
                if (taskInfo.get(0).topActivity.getClassName().equals("com.rennoto.dare.Activity.ChatActivity") && Notifyid.equals("1"))
                {
                    JSONObject jsondata=new JSONObject(messageBody);
                    JSONObject jsonvalues=new JSONObject(jsondata.get("body").toString());
                    Intent pushNotification=new Intent("pushNotification");
                    pushNotification.putExtra("id",jsonvalues.getString("id"));
                    pushNotification.putExtra("from_id",jsonvalues.getString("from_id"));
                    pushNotification.putExtra("to_id",jsonvalues.getString("to_id"));
                    pushNotification.putExtra("chatid",jsonvalues.getString("chatid"));
                    pushNotification.putExtra("message",jsonvalues.getString("message"));
                    LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
                }
                else if (taskInfo.get(0).topActivity.getClassName().equals("com.rennoto.dare.Activity.TimelineviewActivity") && Notifyid.equals("3"))
                {
                    JSONObject jsondata=new JSONObject(messageBody);
                    JSONObject jsonvalues=new JSONObject(jsondata.get("body").toString());
                    Intent pushNotification=new Intent("pushNotification");
                    pushNotification.putExtra("id",jsonvalues.getString("id"));
                    pushNotification.putExtra("from_id",jsonvalues.getString("from_id"));
                    pushNotification.putExtra("to_id",jsonvalues.getString("to_id"));
                    pushNotification.putExtra("chatid",jsonvalues.getString("chatid"));
                    pushNotification.putExtra("message",jsonvalues.getString("message"));
                    LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
                }
                else
                {
                    Notification_type(messageBody);
                }
            }
            else
            {
                Notification_type(messageBody);
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Each notify_id from "1" to "8" posts one notification. Only "1" stores a chat message and
     * only "2" stores a chat room before notifying. Any other id posts nothing. A missing field in
     * body aborts the whole message through the catch.
     */
    void Notification_type(String messageBody)
    {
        Intent intent=null;
        try
        {
            JSONObject jsondata = new JSONObject(messageBody);
            JSONObject jsonvalues = new JSONObject(jsondata.get("body").toString());
            if (jsondata.get("notify_id").toString().equals("1"))
            {

                Chatmsgmodel objChatmsgmodel = new Chatmsgmodel();
                objChatmsgmodel.setId(jsonvalues.getString("id"));
                objChatmsgmodel.setFrom_id(jsonvalues.getString("from_id"));
                objChatmsgmodel.setTo_id(jsonvalues.getString("to_id"));
                objChatmsgmodel.setChatid(jsonvalues.getString("chatid"));
                objChatmsgmodel.setMessage(jsonvalues.getString("message"));
                // The stored time is the device's current time from Common, not a time taken from
                // the payload.
                objChatmsgmodel.setMessagetime(Common.CurrentChattime());
                Chatdatabase objChatdatabase=new Chatdatabase(MyFirebaseMessagingService.this);
                objChatdatabase.AddRecord(objChatmsgmodel);
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tabid","3");
                sendNotification(jsonvalues.getString("message"),intent);
            }
            else if (jsondata.get("notify_id").toString().equals("2"))
            {

                Chatmodel objChatmodel = new Chatmodel();
                objChatmodel.setId(jsonvalues.getString("id"));
                objChatmodel.setFrom_id(jsonvalues.getString("from_id"));
                objChatmodel.setFrom_number(jsonvalues.getString("from_number"));
                objChatmodel.setTo_id(jsonvalues.getString("to_id"));
                objChatmodel.setTo_number(jsonvalues.getString("to_number"));
                objChatmodel.setFrom_status(jsonvalues.getString("from_status"));
                objChatmodel.setFrom_token(jsonvalues.getString("from_token"));
                objChatmodel.setTo_nickname(jsonvalues.getString("to_nickname"));
                objChatmodel.setTo_status(jsonvalues.getString("to_status"));
                objChatmodel.setTo_token(jsonvalues.getString("to_token"));
                objChatmodel.setRecenttime(jsonvalues.getString("recenttime"));
                objChatmodel.setRecentmsg(jsonvalues.getString("recentmsg"));
                objChatmodel.setRecentcount(jsonvalues.getInt("recentcount"));
                // The server sends online as a number; only 1 counts as online, so 0 or 2 are both
                // stored as false.
                objChatmodel.setOnline(jsonvalues.getInt("online") == 1);
                Chatroomdatabase objChatroomdatabase=new Chatroomdatabase(MyFirebaseMessagingService.this);
                objChatroomdatabase.AddRecord(objChatmodel);
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tabid","3");
                sendNotification("Friend in Chat : "+jsonvalues.getString("to_nickname"),intent);
            }
            else if(jsondata.get("notify_id").toString().equals("3"))
            {
                Chatmsgmodel objChatmsgmodel = new Chatmsgmodel();
                objChatmsgmodel.setId(jsonvalues.getString("id"));
                objChatmsgmodel.setFrom_id(jsonvalues.getString("from_id"));
                objChatmsgmodel.setTo_id(jsonvalues.getString("to_id"));
                objChatmsgmodel.setChatid(jsonvalues.getString("chatid"));
                objChatmsgmodel.setMessage(jsonvalues.getString("message"));
                objChatmsgmodel.setMessagetime(Common.CurrentChattime());
                intent = new Intent(this, TimelineviewActivity.class);
                // The chatid of a comment is passed on as the dare ID that the timeline screen
                // opens.
                intent.putExtra("dareid", objChatmsgmodel.getChatid());
                intent.putExtra("screentype", "view");
                intent.putExtra("screenid", "2");
                sendNotification("Comment for Dare : "+jsonvalues.getString("message"),intent);
            }
            else if(jsondata.get("notify_id").toString().equals("4"))
            {
                intent = new Intent(this, TimelineviewActivity.class);
                intent.putExtra("dareid", jsonvalues.getString("id"));
                intent.putExtra("screentype", "view");
                intent.putExtra("screenid", "2");
                sendNotification("Dare from one of your contact.",intent);
            }
            else if(jsondata.get("notify_id").toString().equals("5"))
            {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tabid","5");
                sendNotification("You have new Dare. Start Posting Dare now.",intent);
            }
            else if(jsondata.get("notify_id").toString().equals("6"))
            {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tabid","1");
                sendNotification(jsonvalues.getString("message"),intent);
            }
            else if(jsondata.get("notify_id").toString().equals("7"))
            {
                intent = new Intent(this, TimelineviewActivity.class);
                intent.putExtra("dareid", jsonvalues.getString("id"));
                intent.putExtra("screentype", "view");
                intent.putExtra("screenid", "2");
                // The notification text shows the dare_url value, while the tap opens the dare by
                // id.
                sendNotification("Dare Completed : "+jsonvalues.getString("dare_url"),intent);
            }
            else if(jsondata.get("notify_id").toString().equals("8"))
            {
                intent=new Intent(this, OtpActivity.class);
                sendNotification(jsonvalues.getString("message"),intent);
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The counter value is both the PendingIntent request code and the notification ID. Two
     * notifications therefore never replace each other or share extras. For example, the third
     * message gets ID 3 and a PendingIntent of its own.
     */
    private void sendNotification(String messageBody, Intent intent)
    {
        notificationId++;
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        // FLAG_ONE_SHOT makes the PendingIntent usable once, matching the auto-cancel that removes
        // the notification on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Dare")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setWhen(getTimeMilliSec())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // If the launcher bitmap decodes, it is used as the large icon and a transparent resource
        // as the small icon. Otherwise the launcher image itself becomes the small icon.
        if(icon!=null)
        {
            notificationBuilder.setLargeIcon(icon);
            notificationBuilder.setSmallIcon(android.R.color.transparent);
        }
        else
        {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * Parses Common.CurrentChattime with the pattern "yyyy-MM-dd HH:mm:ss" in the default time
     * zone. If the text does not match that pattern, the result is 0, and the notification's time
     * becomes the epoch.
     */
    public static long getTimeMilliSec()
    {
        long milliSecond;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            Date date = sdf.parse(Common.CurrentChattime());
            milliSecond = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            milliSecond = 0;
        }
        return milliSecond;
    }
    private boolean isAppRunning(Context objContext)
    {
        ActivityManager am=(ActivityManager)objContext.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task the system will report; the loop stops at the
        // first match.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : taskInfo)
        {

            String packagename = objContext.getPackageName();
            if (packagename.equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }
        return false;
    }
}
