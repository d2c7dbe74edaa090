/*
 * Plain mutable holder for one user record: id, name, number, email, passcode, otp, token, status
 * and contacts, all strings with a getter and setter each that store and return values unchanged.
 */
package com.rennoto.dare.ModalClass;

public class Userdetails
{
    private String user_id = "";
    private String user_name = "";
    private String user_number = "";
    private String user_email = "";
    /**
     * user_passcode and user_otp are plain String fields with no masking; toString is not
     * overridden, so printing the object shows only the class name and hash.
     */
    private String user_passcode = "";
    private String user_otp = "";
    private String user_token = "";
    private String user_status = "";
    /**
     * user_contacts is a single String, not a list; any grouping of several contacts inside it is
     * left to the caller.
     */
    private String user_contacts = "";

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public String getUser_number()
    {
        return user_number;
    }

    public void setUser_number(String user_number)
    {
        this.user_number = user_number;
    }

    public String getUser_email()
    {
        return user_email;
    }

    public void setUser_email(String user_email)
    {
        this.user_email = user_email;
    }

    public String getUser_passcode()
    {
        return user_passcode;
    }

    public void setUser_passcode(String user_passcode)
    {
        this.user_passcode = user_passcode;
    }

    public String getUser_otp()
    {
        return user_otp;
    }

    public void setUser_otp(String user_otp)
    {
        this.user_otp = user_otp;
    }

    public String getUser_token()
    {
        return user_token;
    }

    public void setUser_token(String user_token)
    {
        this.user_token = user_token;
    }

    public String getUser_status()
    {
        return user_status;
    }

    public void setUser_status(String user_status)
    {
        this.user_status = user_status;
    }

    public String getUser_contacts()
    {
        return user_contacts;
    }

    public void setUser_contacts(String user_contacts)
    {
        this.user_contacts = user_contacts;
    }
}
