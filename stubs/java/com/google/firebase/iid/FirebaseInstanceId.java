// Stand-in for Firebase Instance ID: one made-up token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static FirebaseInstanceId objInstance;
    /**
     * A fresh random token per process, unlike Firebase's, which persists across restarts.
     */
    private final String Token = "token-" + UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance()
    {
        if (objInstance == null)
        {
            objInstance = new FirebaseInstanceId();
        }
        return objInstance;
    }

    public String getToken()
    {
        return Token;
    }
}
