/*
 * Holds the server endpoint addresses as static strings, each built once at class load by
 * appending a fixed api path to DOMAIN. DOMAIN comes from the dare.domain system property, else a
 * local default, so the property has to be set before this class is first used.
 */
package com.rennoto.dare.ModalClass;

public class Server_Url
{
    /**
     * DOMAIN must end with a slash: each path is appended directly, so a value without one runs
     * the host and "api" together.
     */
    public static String DOMAIN = System.getProperty("dare.domain", "http://localhost:8080/");

    //////// User ////////
    public static String Checkversion = DOMAIN + "api/Checkversion";
    /**
     * These fields are not final and are computed once; assigning a new DOMAIN later leaves every
     * endpoint string pointing at the old domain.
     */
    public static String Checkmobile = DOMAIN + "api/Checkmobile";
    public static String Sendotp = DOMAIN + "api/Sendotp";
    public static String Login = DOMAIN + "api/Login";
    public static String Forgotpasscode = DOMAIN + "api/Forgotpasscode";
    public static String Signup = DOMAIN + "api/Signup";
    public static String Changepasscode = DOMAIN + "api/Changepasscode";

    //////// Timeline and Social ////////
    public static String Gettimelinelist = DOMAIN + "api/Gettimelinelist";
    public static String Getsociallist = DOMAIN + "api/Getsociallist";
    public static String Getcategorylist = DOMAIN + "api/Getcategorylist";

    //////// Chat ////////
    public static String Getchatroomlist = DOMAIN + "api/Getchatroomlist";
    public static String Insertchatroom = DOMAIN + "api/Insertchatroom";
    public static String Insertchat = DOMAIN + "api/Insertchat";
    public static String Getchatlist = DOMAIN + "api/Getchatlist";
    public static String Getchatblock = DOMAIN + "api/Getchatblock";

    //////// Dares ////////
    public static String Darelist = DOMAIN + "api/Darelist";
    public static String PostNewDare = DOMAIN + "api/PostNewDare";
    public static String CompleteDare = DOMAIN + "api/CompleteDare";
    public static String VerifyDare = DOMAIN + "api/VerifyDare";
    public static String DeletecompletedDare = DOMAIN + "api/DeletecompletedDare";
    public static String Getcommentlist = DOMAIN + "api/Getcommentlist";
    public static String Insertcomment = DOMAIN + "api/Insertcomment";
    public static String Getformelist = DOMAIN + "api/Getformelist";
    public static String Getposteddarelist = DOMAIN + "api/Getposteddarelist";

    //////// Pages ////////
    public static String TermsDare = DOMAIN + "api/TermsDare";
    public static String PrivacyDare = DOMAIN + "api/PrivacyDare";
    public static String AboutDare = DOMAIN + "api/AboutDare";
    public static String PublishDare = DOMAIN + "api/PublishDare";
    public static String PublishStory = DOMAIN + "api/PublishStory";
}
