/*
 * Reads and writes app settings in the private SharedPreferences file "Dare". It holds a mobile
 * number, a privacy flag, three day-long timestamps and two id strings. Every setter uses apply(),
 * which updates the in-memory values at once and writes to disk in the background. A getter called
 * right after a setter therefore already sees the new value.
 */
package com.rennoto.dare.Widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class AppPreferences
{
    SharedPreferences objPreferences;

    public AppPreferences(Context context)
    {
        objPreferences = context.getSharedPreferences("Dare", Context.MODE_PRIVATE);
    }

    //////// Mobile number ////////
    public String Get_Mobilenumber()
    {
        return objPreferences.getString("mobilenumber", "");
    }

    public void Set_Mobilenumber(String Mobilenumber)
    {
        objPreferences.edit().putString("mobilenumber", Mobilenumber).apply();
    }

    //////// Dare privacy ////////
    public boolean Get_DarePrivacy()
    {
        return objPreferences.getBoolean("dareprivacy", false);
    }

    public void Set_DarePrivacy(boolean Privacy)
    {
        objPreferences.edit().putBoolean("dareprivacy", Privacy).apply();
    }

    //////// Update times: true while set less than a day ago ////////
    public boolean Get_Dareupdatetime()
    {
        return Get_Time("dareupdatetime");
    }

    public void Set_Dareupdatetime()
    {
        Set_Time("dareupdatetime");
    }

    public boolean Get_Socialupdatetime()
    {
        return Get_Time("socialupdatetime");
    }

    public void Set_Socialupdatetime()
    {
        Set_Time("socialupdatetime");
    }

    public boolean Get_Versionupdatetime()
    {
        return Get_Time("versionupdatetime");
    }

    public void Set_Versionupdatetime()
    {
        Set_Time("versionupdatetime");
    }

    boolean Get_Time(String Key)
    {
        // A key that was never set reads as 0, so the gap is huge and the result is false. A key
        // set 23 hours ago gives true; one set 25 hours ago gives false.
        return System.currentTimeMillis() - objPreferences.getLong(Key, 0) < DateUtils.DAY_IN_MILLIS;
    }

    void Set_Time(String Key)
    {
        objPreferences.edit().putLong(Key, System.currentTimeMillis()).apply();
    }

    //////// Completed and scratched dare ids, joined by && ////////
    public String Get_completed()
    {
        return objPreferences.getString("completed", "");
    }

    public void Set_completed(String Completed)
    {
        objPreferences.edit().putString("completed", Completed).apply();
    }

    // Whether the ids joined by && hold this whole id, not just a part of a longer one
    public static boolean Has_id(String Ids, String Id)
    {
        // The appended "&&" lets the last id match, and every id needs "&&" in front of it. For
        // example, "&&12&&5" holds "12" and "5" but not "1" or "2".
        return (Ids + "&&").contains("&&" + Id + "&&");
    }

    public String Get_swipe()
    {
        return objPreferences.getString("swipe", "");
    }

    public void Set_swipe(String Swipe)
    {
        objPreferences.edit().putString("swipe", Swipe).apply();
    }
}
