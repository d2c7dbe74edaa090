/*
 * Plain mutable holder for one message record: from and to ids, the id of the chat it belongs to,
 * the message text, its time and its type, all strings whose getters and setters store and return
 * them unchanged.
 */
package com.rennoto.dare.ModalClass;

public class Chatmsgmodel
{
    private String id = "";
    private String from_id = "";
    private String to_id = "";
    private String chatid = "";
    private String message = "";
    /**
     * messagetime and messagetype are free text; nothing here restricts them to a format or a set
     * of values, and each starts as "".
     */
    private String messagetime = "";
    private String messagetype = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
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

    public String getTo_id()
    {
        return to_id;
    }

    public void setTo_id(String to_id)
    {
        this.to_id = to_id;
    }

    public String getChatid()
    {
        return chatid;
    }

    public void setChatid(String chatid)
    {
        this.chatid = chatid;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessagetime()
    {
        return messagetime;
    }

    public void setMessagetime(String messagetime)
    {
        this.messagetime = messagetime;
    }

    public String getMessagetype()
    {
        return messagetype;
    }

    public void setMessagetype(String messagetype)
    {
        this.messagetype = messagetype;
    }
}
