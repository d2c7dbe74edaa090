/*
 * Plain mutable holder for one record with id, content, status, url, type, color and font strings
 * plus an int priorty; each getter and setter pair reads or replaces one field with no checks.
 */
package com.rennoto.dare.ModalClass;

public class Daremodel
{
    private String id = "";
    private String content = "";
    /**
     * priorty is an int starting at 0, unlike the String field of the same name in Socialmodel, so
     * two values compare as numbers: 9 comes before 10.
     */
    private int priorty;
    private String status = "";
    private String url = "";
    private String type = "";
    private String color = "";
    private String font = "";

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

    public int getPriorty()
    {
        return priorty;
    }

    public void setPriorty(int priorty)
    {
        this.priorty = priorty;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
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

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getFont()
    {
        return font;
    }

    public void setFont(String font)
    {
        this.font = font;
    }
}
