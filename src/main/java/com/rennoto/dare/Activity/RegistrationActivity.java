/*
 * Collects a name, an email and a four-digit passcode entered twice across eight single-character
 * boxes, validates them, and posts them to the signup endpoint along with the stored mobile
 * number, the OTP and the Firebase push token. onCreate wires the buttons, clears notification 0,
 * sets up the boxes through LoadEditext and fetches the token. SubmitButton runs either from the
 * Next button or automatically once the eighth box gets text. Focus moves from box to box as each
 * one fills, so the digits can be typed in one run. On a status of "1" the server's user record is
 * copied into Datamodel, saved through Userdatabase, and ContactsActivity is opened, while back
 * navigation always goes to LoginActivity.
 */
package com.rennoto.dare.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.Validation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Passwordstr and Confirmpasswordstr are rebuilt from the boxes on each SubmitButton call;
     * GcmToken is fetched in onCreate and may still be null, in which case SubmitButton fetches it
     * again.
     */
    String Passwordstr,Confirmpasswordstr,GcmToken;
    TextView Validationtext;
    /**
     * Editotp1 to Editotp4 hold the passcode digits and Editotp5 to Editotp8 its confirmation, as
     * SubmitButton concatenates them.
     */
    EditText Editname,Editemail,Editotp1,Editotp2,Editotp3,Editotp4,Editotp5,Editotp6,Editotp7,Editotp8;
    /**
     * Progress and error dialog helper, shown before the signup request and dismissed in both
     * response paths.
     */
    Alert_popup objAlert_popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Loads the banner ad into the layout's AdView through the common helper.
        Common.LoadAddview(this, mAdView);
        objAlert_popup = new Alert_popup(this);
        Validationtext = (TextView) findViewById(R.id.Validationtext);
        ImageView NextButton= (ImageView)findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                SubmitButton();
            }
        });
        ImageView BackButton= (ImageView)findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackButton_click();
            }
        });
        // Cancels any notification this app posted with id 0, so it disappears once this screen
        // opens.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        // The boxes must be looked up here before SubmitButton can run, since it reads them
        // directly without null checks.
        LoadEditext();
        // getToken can return null when no token exists yet; only a thrown exception sets the
        // empty string, and a null is fetched again in SubmitButton.
        try {
            GcmToken = FirebaseInstanceId.getInstance().getToken();
        }
        catch (Exception ex)
        {
            GcmToken="";
        }
    }
    /**
     * Binds every input and chains the passcode boxes: boxes 1 to 7 each move focus to the next
     * box as soon as they hold text, both on a text change and on an editor action, and box 8
     * calls SubmitButton when it gets text. For example, typing 1,2,3,4,1,2,3,4 walks focus from
     * box 1 to box 8 and submits on the last digit.
     */
    void LoadEditext()
    {
        Editname=(EditText)findViewById(R.id.Editname);
        Editemail=(EditText)findViewById(R.id.Editemail);
         Editotp1=(EditText)findViewById(R.id.Editotp1);
        Editotp2=(EditText)findViewById(R.id.Editotp2);
        Editotp3=(EditText)findViewById(R.id.Editotp3);
        Editotp4=(EditText)findViewById(R.id.Editotp4);
        Editotp5=(EditText)findViewById(R.id.Editotp5);
        Editotp6=(EditText)findViewById(R.id.Editotp6);
        Editotp7=(EditText)findViewById(R.id.Editotp7);
        Editotp8=(EditText)findViewById(R.id.Editotp8);
        Editotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on each change, so deleting a box back to empty leaves focus where it
                // is.
                if(!Editotp1.getText().toString().isEmpty())
                {
                    Editotp2.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp1.getText().toString().isEmpty()) {
                    Editotp2.requestFocus();
                }
                // Returning false does not consume the action, so the keyboard's default handling
                // still runs after the focus move.
                return false;
            }
        });
        Editotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp2.getText().toString().isEmpty())
                {
                    Editotp3.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp2.getText().toString().isEmpty()) {
                    Editotp3.requestFocus();
                }
                return false;
            }
        });

        Editotp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp3.getText().toString().isEmpty())
                {
                    Editotp4.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp3.getText().toString().isEmpty()) {
                    Editotp4.requestFocus();
                }
                return false;
            }
        });

        Editotp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp4.getText().toString().isEmpty())
                {
                    Editotp5.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp4.getText().toString().isEmpty()) {
                    Editotp5.requestFocus();
                }
                return false;
            }
        });

        Editotp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp5.getText().toString().isEmpty())
                {
                    Editotp6.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp5.getText().toString().isEmpty()) {
                    Editotp6.requestFocus();
                }
                return false;
            }
        });

        Editotp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp6.getText().toString().isEmpty())
                {
                    Editotp7.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Editotp6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp6.getText().toString().isEmpty()) {
                    Editotp7.requestFocus();
                }
                return false;
            }
        });

        Editotp7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!Editotp7.getText().toString().isEmpty())
                {
                    Editotp8.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp7.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(!Editotp7.getText().toString().isEmpty()) {
                    Editotp8.requestFocus();
                }
                return false;
            }
        });
        Editotp8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change here submits, so retyping the last digit sends a new
                // request whenever validation passes.
                if(!Editotp8.getText().toString().isEmpty()) {
                    SubmitButton();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Editotp8.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // No focus move here: this is the last box, and its text watcher already submits.
                return false;
            }
        });
    }
    /**
     * Replaces the default back behaviour, so back goes to the login screen instead of finishing
     * this activity.
     */
    @Override
    public void onBackPressed()
    {
        BackButton_click();
    }

    void BackButton_click()
    {
        // Opens LoginActivity with the reverse slide animation used for going back.
        Intent ia = new Intent(this, LoginActivity.class);
        startActivity(ia);
        overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }
    /**
     * Validates name, email, passcode length, confirmation length and equality in that order,
     * stopping at the first failure and writing its message into Validationtext. Only when every
     * check passes does it build the POST form and queue it on the common Volley queue.
     */
    void SubmitButton()
    {
        // The first four boxes hold the passcode, the last four its confirmation
        Passwordstr=Editotp1.getText()+Editotp2.getText().toString()+Editotp3.getText().toString()+Editotp4.getText().toString();
        // Example: boxes 5 to 8 holding 1,2,3,4 give "1234"; an empty box gives a shorter string,
        // which fails the length checks below.
        Confirmpasswordstr=Editotp5.getText()+Editotp6.getText().toString()+Editotp7.getText().toString()+Editotp8.getText().toString();
        if(Validation.Name(Editname)==false)
        {
            Validationtext.setText("*Please Enter Valid Name");
        }
        else  if(Validation.Email(Editemail)==false)
        {
            Validationtext.setText("*Please Enter Valid Email");
        }
        else  if(Passwordstr==null||Passwordstr==""||Passwordstr.length()!=4)
        {
            Validationtext.setText("*Please Enter Valid Password");
        }
        else  if(Confirmpasswordstr==null||Confirmpasswordstr==""||Confirmpasswordstr.length()!=4)
        {
            Validationtext.setText("*Please Enter Valid Confirm Password");
        }
        else if(!Confirmpasswordstr.equals(Passwordstr))
        {
            Validationtext.setText("Password and Confirm Password Mismatched!");
        }
        else {
            // Fetches the token again only when the onCreate fetch returned null; an empty string
            // set by the catch there is kept.
            if(GcmToken==null)
            {
                GcmToken = FirebaseInstanceId.getInstance().getToken();
            }
            // Repeats the passcode and name checks before sending; if any fails, a generic message
            // is shown and no request is made.
            if(Passwordstr==null||Passwordstr==""||Passwordstr.length()!=4||Confirmpasswordstr==null||Confirmpasswordstr==""||Confirmpasswordstr.length()!=4||!Confirmpasswordstr.equals(Passwordstr)||!Validation.Name(Editname)) {
                Validationtext.setText("*Fill all the required fields");
            }
            else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name",Editname.getText().toString());
                params.put("user_email", Editemail.getText().toString());
                // The mobile number and OTP come from the Datamodel fields set before this screen,
                // not from any input here.
                params.put("user_number", Datamodel.User_mobile);
                params.put("user_otp",Datamodel.User_otp);
                // The confirmation is sent as the passcode; the equality check above makes it the
                // same as Passwordstr.
                params.put("user_passcode",Confirmpasswordstr);
                params.put("user_contacts", "");
                // A null token is sent as an empty string, so the form never carries a null value.
                params.put("user_token", GcmToken==null ? "" : GcmToken);
                // Progress is shown before queuing and dismissed first in both listeners, so it
                // closes whatever the outcome.
                objAlert_popup.ProgressShow();
                StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                        Server_Url.Signup,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("Response",response.toString());
                                try
                                {
                                    // Dismissed before parsing, so a JSONException below still
                                    // leaves no progress dialog open.
                                    objAlert_popup.Dismiss();
                                    JSONObject jsonResponse = new JSONObject(response);
                                    // Only the string "1" counts as success; any other status
                                    // shows the service error and stays on this screen.
                                    if(jsonResponse.getString("status").equals("1"))
                                    {
                                        // The server's returned values, not the typed ones, become
                                        // the app-wide user state.
                                        Datamodel.User_id=jsonResponse.getString("user_id");
                                        Datamodel.User_name=jsonResponse.getString("user_name");
                                        Datamodel.User_email=jsonResponse.getString("user_email");
                                        Datamodel.User_otp=jsonResponse.getString("user_otp");
                                        Datamodel.User_mobile=jsonResponse.getString("user_number");
                                        Datamodel.User_passcode=jsonResponse.getString("user_passcode");
                                        Datamodel.User_status=jsonResponse.getString("user_status");
                                        Userdatabase objUserdatabase=new Userdatabase(RegistrationActivity.this);
                                        Userdetails objUserdetails=new Userdetails();
                                        objUserdetails.setUser_id(Datamodel.User_id);
                                        objUserdetails.setUser_name(Datamodel.User_name);
                                        objUserdetails.setUser_number(Datamodel.User_mobile);
                                        objUserdetails.setUser_email(Datamodel.User_email);
                                        objUserdetails.setUser_passcode(Datamodel.User_passcode);
                                        objUserdetails.setUser_otp(Datamodel.User_otp);
                                        // The saved token is the local GcmToken, not a value from
                                        // the response.
                                        objUserdetails.setUser_token(GcmToken);
                                        objUserdetails.setUser_status(Datamodel.User_status);
                                        // Persists the user locally before moving on to the
                                        // contacts screen.
                                        objUserdatabase.AddRecord(objUserdetails);

                                        Intent ia = new Intent(RegistrationActivity.this, ContactsActivity.class);
                                        startActivity(ia);
                                        overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);

                                    }
                                    else
                                    {
                                        objAlert_popup.ShowServiceerror();
                                    }
                                }
                                catch (JSONException e) {
                                    // A missing key or a non-JSON body ends here and shows the
                                    // same service error as a status other than "1".
                                    e.printStackTrace();
                                    objAlert_popup.ShowServiceerror();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures, including timeouts and HTTP error codes, show the
                        // network error rather than the service error.
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowNetworkerror();
                        Log.e("Error",error.toString());
                    }
                }) {
                    // Volley calls getParams to build the form-encoded POST body, so this returns
                    // the map filled above.
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                // Adding the request starts it asynchronously; SubmitButton returns at once and
                // the listeners run later.
                RequestQueue requestQueue = Common.Requestqueue(this);
                requestQueue.add(jsObjRequest);
            }
        }
    }

}
