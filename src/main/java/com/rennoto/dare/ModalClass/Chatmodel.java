/*
 * Plain mutable holder for one record with a from side and a to side, each with id, number, status
 * and token strings, a nickname for the to side only, the latest time and message, a count and an
 * online flag. Each field has one getter and one setter that read or replace it directly, with no
 * checks, conversions or derived values.
 */
package com.rennoto.dare.ModalClass;

public class Chatmodel
{
    /**
     * String fields start as "", so a getter returns null only after its setter was passed null.
     */
    private String id = "";
    private String from_id = "";
    private String from_number = "";
    private String to_id = "";
    private String to_number = "";
    private String from_status = "";
    private String from_token = "";
    private String to_nickname = "";
    private String to_status = "";
    private String to_token = "";
    /**
     * recenttime is kept as the text given; nothing here parses it or checks its format.
     */
    private String recenttime = "";
    private String recentmsg = "";
    /**
     * recentcount starts at 0 and online at false; setRecentcount takes any int, negatives
     * included.
     */
    private int recentcount;
    private boolean online;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        // Setters keep the reference given, with no trimming or null check.
        this.id = id;
    }

    public String getFrom_id()
    {
        return from_id;
    }

    public void setFrom_id(String from_id)
    {
        this.from_id = from_id;
    }

    public String getFrom_number()
    {
        return from_number;
    }

    public void setFrom_number(String from_number)
    {
        this.from_number = from_number;
    }

    public String getTo_id()
    {
        return to_id;
    }

    public void setTo_id(String to_id)
    {
        this.to_id = to_id;
    }

    public String getTo_number()
    {
        return to_number;
    }

    public void setTo_number(String to_number)
    {
        this.to_number = to_number;
    }

    public String getFrom_status()
    {
        return from_status;
    }

    public void setFrom_status(String from_status)
    {
        this.from_status = from_status;
    }

    public String getFrom_token()
    {
        return from_token;
    }

    public void setFrom_token(String from_token)
    {
        this.from_token = from_token;
    }

    public String getTo_nickname()
    {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname)
    {
        this.to_nickname = to_nickname;
    }

    public String getTo_status()
    {
        return to_status;
    }

    public void setTo_status(String to_status)
    {
        this.to_status = to_status;
    }

    public String getTo_token()
    {
        return to_token;
    }

    public void setTo_token(String to_token)
    {
        this.to_token = to_token;
    }

    public String getRecenttime()
    {
        return recenttime;
    }

    public void setRecenttime(String recenttime)
    {
        this.recenttime = recenttime;
    }

    public String getRecentmsg()
    {
        return recentmsg;
    }

    public void setRecentmsg(String recentmsg)
    {
        this.recentmsg = recentmsg;
    }

    public int getRecentcount()
    {
        return recentcount;
    }

    public void setRecentcount(int recentcount)
    {
        this.recentcount = recentcount;
    }

    public boolean getOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }
}
