/*
 * Process-wide static state that any caller reads and writes directly, with no locking; Clear
 * blanks the seven user strings to "" but leaves Countrycode and Versiontype as they are.
 */
package com.rennoto.dare.ModalClass;

public class Datamodel
{
    //////// Signed-in user session ////////
    public static String User_id = "";
    public static String User_name = "";
    public static String User_mobile = "";
    public static String User_otp = "";
    public static String User_passcode = "";
    public static String User_status = "";
    public static String User_email = "";

    //////// App values ////////
    public static String Countrycode = "91";
    public static String Versiontype = "0";

    //////// Clear session on logout ////////
    public static void Clear()
    {
        User_id = "";
        User_name = "";
        User_mobile = "";
        User_otp = "";
        User_passcode = "";
        User_status = "";
        User_email = "";
    }
}
