/*
 * Plain mutable holder for one record with id, name, url, type, description, category, priorty and
 * datetime, all strings, each with a getter and setter that store and return the value unchanged.
 */
package com.rennoto.dare.ModalClass;

public class Socialmodel
{
    private String id = "";
    private String name = "";
    private String url = "";
    private String type = "";
    private String description = "";
    private String category = "";
    /**
     * priorty is a String here, so compareTo orders values as text: "10" comes before "9"; parse
     * it before any numeric use.
     */
    private String priorty = "";
    /**
     * datetime is stored as given and never parsed.
     */
    private String datetime = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getPriorty()
    {
        return priorty;
    }

    public void setPriorty(String priorty)
    {
        this.priorty = priorty;
    }

    public String getDatetime()
    {
        return datetime;
    }

    public void setDatetime(String datetime)
    {
        this.datetime = datetime;
    }
}
