// Stand-in for Firebase Cloud Messaging: a pushed message, its sender and its data.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage
{
    private String From;
    private Map<String, String> Data;

    public RemoteMessage(String from, Map<String, String> data)
    {
        From = from;
        Data = data;
    }

    public String getFrom()
    {
        return From;
    }

    public Map<String, String> getData()
    {
        return Data;
    }
}
