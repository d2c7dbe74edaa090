/*
 * Plain mutable holder for one record combining a posted item (content, url, type, status, font,
 * color, descriptions), its from and to parties (ids, numbers and a to name), counts of likes,
 * accepts and comments, a second set of fields prefixed complete with their own flag, a datetime
 * string and a privacy flag. Every field has a getter and setter that store or return it directly;
 * nothing keeps the counts, flags and complete fields consistent with each other.
 */
package com.rennoto.dare.ModalClass;

public class Timelinemodel
{
    /**
     * Strings start as "", ints at 0 and booleans at false, so a record left unset after the
     * no-argument constructor reads as empty, zero and false everywhere.
     */
    private String id = "";
    private String content = "";
    private String url = "";
    private String type = "";
    private String status = "";
    private String fromid = "";
    private String fromnumber = "";
    private String toid = "";
    private String tonumber = "";
    private String toname = "";
    /**
     * likescount, acceptcount and commentscount are independent ints; their setters accept
     * negatives and nothing here increments them, so a caller changing a count must read it,
     * adjust it and set it back.
     */
    private int likescount;
    /**
     * descriptions (plural) and completedescription (singular) are distinct fields, so names must
     * match exactly when reading or writing them.
     */
    private String descriptions = "";
    /**
     * completestatus is separate from the three complete strings: setting it true leaves them ""
     * unless they are set too, and setting them does not change it.
     */
    private boolean completestatus;
    private String completecontent = "";
    private String completedescription = "";
    private String completetype = "";
    private int acceptcount;
    /**
     * datetime is plain text and never parsed, so its format is whatever the setter was given.
     */
    private String datetime = "";
    private String font = "";
    private String color = "";
    private int commentscount;
    /**
     * privacystatus, like completestatus, is a primitive boolean, so it cannot hold an unset state
     * distinct from false.
     */
    private boolean privacystatus;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getFromid()
    {
        return fromid;
    }

    public void setFromid(String fromid)
    {
        this.fromid = fromid;
    }

    public String getFromnumber()
    {
        return fromnumber;
    }

    public void setFromnumber(String fromnumber)
    {
        this.fromnumber = fromnumber;
    }

    public String getToid()
    {
        return toid;
    }

    public void setToid(String toid)
    {
        this.toid = toid;
    }

    public String getTonumber()
    {
        return tonumber;
    }

    public void setTonumber(String tonumber)
    {
        this.tonumber = tonumber;
    }

    public String getToname()
    {
        return toname;
    }

    public void setToname(String toname)
    {
        this.toname = toname;
    }

    public int getLikescount()
    {
        return likescount;
    }

    public void setLikescount(int likescount)
    {
        this.likescount = likescount;
    }

    public String getDescriptions()
    {
        return descriptions;
    }

    public void setDescriptions(String descriptions)
    {
        this.descriptions = descriptions;
    }

    public boolean getCompletestatus()
    {
        return completestatus;
    }

    public void setCompletestatus(boolean completestatus)
    {
        this.completestatus = completestatus;
    }

    public String getCompletecontent()
    {
        return completecontent;
    }

    public void setCompletecontent(String completecontent)
    {
        this.completecontent = completecontent;
    }

    public String getCompletedescription()
    {
        return completedescription;
    }

    public void setCompletedescription(String completedescription)
    {
        this.completedescription = completedescription;
    }

    public String getCompletetype()
    {
        return completetype;
    }

    public void setCompletetype(String completetype)
    {
        this.completetype = completetype;
    }

    public int getAcceptcount()
    {
        return acceptcount;
    }

    public void setAcceptcount(int acceptcount)
    {
        this.acceptcount = acceptcount;
    }

    public String getDatetime()
    {
        return datetime;
    }

    public void setDatetime(String datetime)
    {
        this.datetime = datetime;
    }

    public String getFont()
    {
        return font;
    }

    public void setFont(String font)
    {
        this.font = font;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public int getCommentscount()
    {
        return commentscount;
    }

    public void setCommentscount(int commentscount)
    {
        this.commentscount = commentscount;
    }

    public boolean getPrivacystatus()
    {
        return privacystatus;
    }

    public void setPrivacystatus(boolean privacystatus)
    {
        this.privacystatus = privacystatus;
    }
}
