/*
 * Asks the signed-in user for a four-digit passcode spread over four boxes and sends it to the
 * server. On success it saves the returned profile in the static fields of Datamodel and in the
 * local Userdatabase, then opens the next screen. Focus moves from box to box as digits are typed,
 * and a non-empty last box submits on its own. The forgot link asks the server to mail a new
 * passcode; when that succeeds, passcodechanged is set so the next good login opens
 * ChangePasscodeActivity instead of HomeActivity. Both requests send Datamodel.User_id, so it must
 * be set before this screen is used.
 */
package com.rennoto.dare.Activity;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasscodeActivity extends AppCompatActivity {

    /**
     * passcodetext is the status label that turns red with an error when the entry is too short.
     */
    TextView ForgotButton,passcodetext;
    Alert_popup objAlert_popup;
    EditText Editotp1,Editotp2,Editotp3,Editotp4;
    /**
     * Passcode is rebuilt from the four boxes on each submit, while GcmToken is read once in
     * onCreate and sent with every login.
     */
    String Passcode,GcmToken;
    /**
     * Becomes true only after a forgot-passcode request succeeds, lasts for this activity
     * instance, and decides where a later successful login leads.
     */
    boolean passcodechanged=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this,mAdView);


        objAlert_popup=new Alert_popup(this);
        passcodetext=(TextView) findViewById(R.id.passcodetext);

        ForgotButton =(TextView) findViewById(R.id.ForgotButton);

        ImageView NextButton =(ImageView)findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });

        ImageView BackButton =(ImageView)findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackButton_click();
            }
        });


        ForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendmailButton();
            }
        });


        LoadEditext();
        // getToken can throw or return null; a throw falls back to an empty string here, and a
        // null is turned into an empty string when the login parameters are built.
        try {
            GcmToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            GcmToken ="";
        }
    }


    /**
     * Finds the four boxes and chains them. A watcher on each of the first three moves focus to
     * the next box once it holds text, and the fourth box submits once it holds text.
     */
    void LoadEditext()
    {
        Editotp1 = (EditText) findViewById(R.id.Editotp1);
        Editotp2 = (EditText) findViewById(R.id.Editotp2);
        Editotp3 = (EditText) findViewById(R.id.Editotp3);
        Editotp4 = (EditText) findViewById(R.id.Editotp4);

        Editotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The non-empty check keeps focus where it is when the boxes are cleared after a
                // wrong passcode, so focus can go back to the first box.
                if(!Editotp1.getText().toString().equals("")) {
                    Editotp2.requestFocus();
                }
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });


        Editotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!Editotp2.getText().toString().equals("")) {
                    Editotp3.requestFocus();
                }
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                return false;
            }
        });





        Editotp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!Editotp3.getText().toString().equals("")) {
                    Editotp4.requestFocus();
                }
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                return false;
            }
        });



        Editotp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing this box after a failed login leaves it empty, so this check also stops
                // an automatic resubmit.
                if(!Editotp4.getText().toString().equals("")) {
                    SubmitButton();
                }

            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Editotp4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Submits on the keyboard action as well, whether or not the text has just
                // changed.
                SubmitButton();


                return false;
            }
        });

    }

    /**
     * Starts a new LoginActivity with the reverse slide animation; this activity is not finished
     * here, and onBackPressed takes the same path.
     */
    void BackButton_click()
    {
        Intent main = new Intent(PasscodeActivity.this, LoginActivity.class);
        startActivity(main);
        overridePendingTransition(R.anim.slide_back,R.anim.slide_backout);
    }

    void SubmitButton()
    {
        // Joins the boxes in order. For example "1","","3","4" gives "134", length 3, which shows
        // the red error without calling the server, while "1","2","3","4" gives "1234" and goes on
        // to LoginButton.
        Passcode =Editotp1.getText().toString()+Editotp2.getText().toString()+Editotp3.getText().toString()+Editotp4.getText().toString();
        if(Passcode!=null && Passcode!="" && Passcode.length()==4) {

            //The server checks the passcode
            LoginButton();

        } else
            {
                passcodetext.setTextColor(getResources().getColor(R.color.red));
                passcodetext.setText("*Enter Valid Password");
            }
    }



    /**
     * Posts the user id, the entered passcode and the push token as form parameters to
     * Server_Url.Login, with a progress popup showing until the reply or an error arrives.
     */
    void LoginButton()
    {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Datamodel.User_id);
        params.put("user_password", Passcode);
        // A null token is sent as an empty string so the parameter map never holds null.
        params.put("user_token",GcmToken==null ? "" : GcmToken);

        objAlert_popup.ProgressShow();
        StringRequest jsObjRequest =new StringRequest(Request.Method.POST, Server_Url.Login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("Response", response.toString());
                        try {
                            // Dismissing before parsing keeps the progress popup from staying up
                            // when the reply is not valid JSON.
                            objAlert_popup.Dismiss();
                            JSONObject jsonResponse = new JSONObject(response);
                            String status=jsonResponse.getString("status");

                            // Only the string "1" counts as success; any other status is treated
                            // as a wrong passcode.
                            if(status.equals("1"))
                            {
                                // getString throws JSONException if a key is missing, which sends
                                // control to the service-error branch after the fields set so far
                                // have already been overwritten.
                                Datamodel.User_id=jsonResponse.getString("user_id");
                                Datamodel.User_name=jsonResponse.getString("user_name");
                                Datamodel.User_otp=jsonResponse.getString("user_otp");
                                Datamodel.User_mobile=jsonResponse.getString("user_number");
                                Datamodel.User_passcode=jsonResponse.getString("user_passcode");
                                Datamodel.User_status=jsonResponse.getString("user_status");

                                // User_email is not taken from this response, so the saved record
                                // carries whatever Datamodel already held.
                                Userdatabase objUserdatabase =new Userdatabase(PasscodeActivity.this);
                                Userdetails objUserdetails=new Userdetails();
                                objUserdetails.setUser_id(Datamodel.User_id);
                                objUserdetails.setUser_name(Datamodel.User_name);
                                objUserdetails.setUser_number(Datamodel.User_mobile);
                                objUserdetails.setUser_email(Datamodel.User_email);
                                objUserdetails.setUser_passcode(Datamodel.User_passcode);
                                objUserdetails.setUser_otp(Datamodel.User_otp);
                                objUserdetails.setUser_token(GcmToken);
                                objUserdetails.setUser_status(Datamodel.User_status);
                                objUserdatabase.AddRecord(objUserdetails);




                                // Set only by a successful forgot-passcode reply earlier in this
                                // activity's life.
                                if(passcodechanged)
                                {
                                    startActivity(new Intent(PasscodeActivity.this, ChangePasscodeActivity.class));
                                    overridePendingTransition(R.anim.slide_front,R.anim.slide_frontout);
                                }
                                else {
                                    startActivity(new Intent(PasscodeActivity.this, HomeActivity.class));
                                    overridePendingTransition(R.anim.slide_front,R.anim.slide_frontout);
                                }
                            }
                            else {
                                // Clearing the boxes does not resubmit, because the watchers act
                                // only on non-empty text; focus then goes back to the first box.
                                Editotp1.setText("");
                                Editotp2.setText("");
                                Editotp3.setText("");
                                Editotp4.setText("");
                                Editotp1.requestFocus();

                                objAlert_popup.Show("Incorrect Password!\nPlease Try Again","OK");
                            }

                        } catch (JSONException e) {
                            // Covers a reply that is not JSON and a missing status or profile key.
                            e.printStackTrace();
                            objAlert_popup.ShowServiceerror();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for timeouts, connection failures and error HTTP
                        // replies, so only the network message is shown.
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowNetworkerror();
                        Log.e("Error", error.toString());
                    }
                }) {

            // Volley form-encodes this map as the POST body; the map is final so the anonymous
            // subclass can return it.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // add the request object to the queue to be executed
        final RequestQueue requestQueue = Common.Requestqueue(this);
        // The request runs on the queue from Common.Requestqueue, and Volley delivers both
        // listeners on the main thread.
        requestQueue.add(jsObjRequest);

    }


    /**
     * Posts only the user id to Server_Url.Forgotpasscode, and this screen never sees the new
     * passcode.
     */
    void SendmailButton()
    {
        //The server makes the new passcode and mails it
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", Datamodel.User_id);

        objAlert_popup.ProgressShow();
        StringRequest jsObjRequest =new StringRequest(Request.Method.POST, Server_Url.Forgotpasscode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.e("Response", response.toString());
                        try
                        {
                            objAlert_popup.Dismiss();
                            JSONObject jsonResponse = new JSONObject(response);
                            String status=jsonResponse.getString("status");

                            if(status.equals("1"))
                            {
                                // This flag makes the next successful login reply open
                                // ChangePasscodeActivity; a non-"1" status shows a service error
                                // and leaves the flag as it was.
                                passcodechanged=true;
                                // The address shown is the one Datamodel already holds, not one
                                // taken from this reply.
                                objAlert_popup.Show("Email Send!\nPassword has been send to your register Email-id : "+Datamodel.User_email,"OK");
                            }
                            else objAlert_popup.ShowServiceerror();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            objAlert_popup.ShowServiceerror();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        objAlert_popup.Dismiss();
                        objAlert_popup.ShowNetworkerror();
                        Log.e("Error", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // add the request object to the queue to be executed
        final RequestQueue requestQueue = Common.Requestqueue(this);
        requestQueue.add(jsObjRequest);

    }


    @Override
    public void onBackPressed()
    {
        // Back goes to the login screen through BackButton_click instead of the default back
        // handling.
        BackButton_click();
    }
}
