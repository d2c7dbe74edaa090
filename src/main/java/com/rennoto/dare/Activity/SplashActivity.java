/*
 * Decides the first screen at launch. When the local user table holds a record, that record's
 * fields are copied into Datamodel's static fields and a version check is posted to the server.
 * With no record, the login screen opens at once. On the version path, the reply, a bad JSON reply
 * and a network error each end in Open_Screen. The splash therefore finishes as soon as one screen
 * is chosen.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.Widgets.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Installed version code, read in Check_Version before the request is built. It stays 0 if the
     * package lookup fails, and then any server version above 0 counts as newer.
     */
    int Versioncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ////////////// The saved user signs in again, else the login starts /////////////
        List<Userdetails> objUserlist = new Userdatabase(this).GetRecords();
        // Only the first stored record is used. Datamodel is filled before Check_Version starts,
        // so whichever screen opens next finds the user already set.
        if (objUserlist.size() > 0) {
            Userdetails objUserdetails = objUserlist.get(0);
            Datamodel.User_id = objUserdetails.getUser_id();
            Datamodel.User_name = objUserdetails.getUser_name();
            Datamodel.User_mobile = objUserdetails.getUser_number();
            Datamodel.User_email = objUserdetails.getUser_email();
            Datamodel.User_passcode = objUserdetails.getUser_passcode();
            Datamodel.User_otp = objUserdetails.getUser_otp();
            Datamodel.User_status = objUserdetails.getUser_status();
            Check_Version();
        } else {
            Open_Screen(LoginActivity.class);
        }
    }

    /**
     * finish() removes the splash from the back stack, so Back from the next screen does not
     * return here.
     */
    void Open_Screen(Class objScreen) {
        startActivity(new Intent(SplashActivity.this, objScreen));
        finish();
    }

    ////////////// Asks the server for the current version before Home opens /////////////
    void Check_Version() {
        try {
            Versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Sent as a form field; Volley reads it through the getParams override below when it
        // builds the POST body.
        params.put("version", String.valueOf(Versioncode));
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, Server_Url.Checkversion, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The reply's versiontype is kept in Datamodel, and "1" skips the one-day
                    // wait. Example: installed 5, server 6, status "1", versiontype "0", postponed
                    // three hours ago. Get_Versionupdatetime is then true, so Home opens. With
                    // versiontype "1" the update screen opens instead.
                    Datamodel.Versiontype = jsonResponse.getString("versiontype");
                    // Later keeps the prompt away for a while, unless the update is required
                    if (jsonResponse.getString("status").equals("1") && jsonResponse.getInt("version") > Versioncode
                            && (Datamodel.Versiontype.equals("1") || !new AppPreferences(SplashActivity.this).Get_Versionupdatetime())) {
                        Open_Screen(VersionActivity.class);
                    } else {
                        Open_Screen(HomeActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON, for example one without
                    // "versiontype", still lets the user into Home.
                    Open_Screen(HomeActivity.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                Open_Screen(HomeActivity.class);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The shared queue from Common. Volley delivers both callbacks on the main thread, so
        // Open_Screen can start activities from them.
        RequestQueue requestQueue = Common.Requestqueue(this);
        requestQueue.add(jsObjRequest);
    }
}
