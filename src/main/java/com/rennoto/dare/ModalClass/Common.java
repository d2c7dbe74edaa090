/*
 * Static helpers shared by the screens: one Volley queue, conversions of server timestamps in the
 * yyyy-MM-dd HH:mm:ss form, banner ad loading, soft keyboard control and sizing a ListView to its
 * rows. The date helpers build a new SimpleDateFormat on every call rather than sharing one. On an
 * unparseable string they hand the input back unchanged, or return false in DareCompletetime,
 * instead of throwing.
 */
package com.rennoto.dare.ModalClass;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Common
{
    static String Dateformat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Created lazily by Requestqueue on first use and kept for the life of the process.
     */
    static RequestQueue objRequestQueue;

    //////// One request queue for the whole app ////////
    public static RequestQueue Requestqueue(Context objContext)
    {
        if (objRequestQueue == null)
        {
            // The application context stops the queue from holding on to whichever activity asked
            // for it first.
            objRequestQueue = Volley.newRequestQueue(objContext.getApplicationContext());
        }
        return objRequestQueue;
    }

    //////// Load banner ad ////////
    public static void LoadAddview(Activity objActivity, AdView mAdView)
    {
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    //////// Close the app ////////
    public static void Closeapp(Activity objActivity)
    {
        objActivity.finishAffinity();
    }

    //////// Now as yyyy-MM-dd HH:mm:ss ////////
    public static String CurrentChattime()
    {
        // Formatted in the device's default time zone, unlike the UTC parsing in the helpers
        // below.
        return new SimpleDateFormat(Dateformat).format(new Date());
    }

    //////// Time when today, else the date ////////
    public static String Todaytime(String datetime)
    {
        try
        {
            Date date = new SimpleDateFormat(Dateformat).parse(datetime);
            SimpleDateFormat Dayformat = new SimpleDateFormat("yyyy-MM-dd");
            // Days are compared as yyyy-MM-dd strings in the default zone. A stamp from earlier
            // today at 14:05 gives "02:05 PM"; one from any other day gives day, short month and
            // year.
            if (Dayformat.format(date).equals(Dayformat.format(new Date())))
            {
                return new SimpleDateFormat("hh:mm a").format(date);
            }
            return new SimpleDateFormat("dd MMM yyyy").format(date);
        }
        catch (ParseException e)
        {
            return datetime;
        }
    }

    //////// Server UTC time to India time ////////
    public static String Changetimeformattoindia(String datetime)
    {
        SimpleDateFormat Utcformat = new SimpleDateFormat(Dateformat);
        Utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat Indiaformat = new SimpleDateFormat(Dateformat);
        Indiaformat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try
        {
            // The text is parsed as UTC and printed in Asia/Kolkata, which is UTC+5:30. So
            // 10:00:00 becomes 15:30:00, and 20:00:00 rolls to 01:30:00 of the next day.
            return Indiaformat.format(Utcformat.parse(datetime));
        }
        catch (ParseException e)
        {
            return datetime;
        }
    }

    //////// Completed dare shows its sender after 3 verifies or 24 hours ////////
    public static boolean DareCompletetime(String datetime, int acceptcount)
    {
        // Three or more accepts decide the result without parsing, so even a malformed time
        // returns true here.
        if (acceptcount >= 3)
        {
            return true;
        }
        try
        {
            SimpleDateFormat Utcformat = new SimpleDateFormat(Dateformat);
            Utcformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = Utcformat.parse(datetime);
            // DAY_IN_MILLIS is 86,400,000. With 2 accepts, a dare completed 25 hours ago returns
            // true and one completed 23 hours ago returns false. A time in the future gives a
            // negative difference and false.
            return System.currentTimeMillis() - date.getTime() >= DateUtils.DAY_IN_MILLIS;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    //////// Keyboard ////////
    public static void Openkeyboard(Activity objActivity, EditText objEdittext)
    {
        objEdittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(objEdittext, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void Closekeyboard(Activity objActivity, View view)
    {
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //////// Listview height from its rows ////////
    public static void ListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps an empty adapter at height 0 instead of minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
