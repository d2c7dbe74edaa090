/*
 * Collects a mobile number, checks it with the server and sends the user on to the next screen. A
 * tap on the next button or an editor action on the number field calls SubmitButton. SubmitButton
 * validates the field, prefixes Datamodel.Countrycode and posts the result as user_number. The
 * response's status picks PasscodeActivity, RegistrationActivity or OtpActivity, and any user
 * details it carries are copied into static Datamodel fields that later screens read. Invalid
 * input is reported in Otptext, and request or parse failures through Alert_popup.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.Validation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    EditText EditMobilenumber;
    TextView Otptext;
    Alert_popup objAlert_popup;
    /**
     * Full number with country code from the latest submit; the response listener reads this field
     * when the reply arrives rather than a copy taken at send time.
     */
    String Mobilenumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this,mAdView);
        // One popup instance per activity, so the same object that shows the progress indicator is
        // the one later dismissed.
        objAlert_popup=new Alert_popup(LoginActivity.this);
        EditMobilenumber=(EditText)findViewById(R.id.EditMobilenumber);
        Otptext=(TextView)findViewById(R.id.Otptext);
        ImageView NextButton=(ImageView)findViewById(R.id.NextButton);

        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });
        // Any edit restores the grey text, replacing the red validation message SubmitButton sets
        // on invalid input.
        EditMobilenumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Otptext.setTextColor(getResources().getColor(R.color.darkgrey));
                Otptext.setText("OTP has been send to your mobile number");

            }
        });
        // Runs for every action id, since actionId is not checked. Returning false leaves the
        // event unconsumed, so the framework's default handling still runs after the submit.
        EditMobilenumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SubmitButton();
                return false;
            }
        });
    }

    /**
     * Only a number that passes Validation.Mobile starts a request. Each call enqueues its own
     * request, so repeated taps send repeated checks.
     */
    void SubmitButton(){
        if (Validation.Mobile(EditMobilenumber)){
            // Plain concatenation with no separator or trimming: a Countrycode of "+91" and typed
            // text "9876543210" would give "+919876543210".
            Mobilenumber=Datamodel.Countrycode+EditMobilenumber.getText();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_number",Mobilenumber);

            // Shown before enqueuing; both the success and the error listener dismiss it, so every
            // outcome closes it.
            objAlert_popup.ProgressShow();
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST,Server_Url.Checkmobile,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Dismissed before parsing, so a malformed body still closes the
                                // progress popup before the service error is shown.
                                objAlert_popup.Dismiss();
                                JSONObject jsonResponse = new JSONObject(response);
                                // Set before branching so every next screen sees the number that
                                // was checked, including the OTP path, which stores nothing else.
                                Datamodel.User_mobile=Mobilenumber;
                                // Statuses "2" and "1" both read user_id, user_name, user_status
                                // and user_email. If one is missing, getString throws, fields
                                // already written stay written, and the catch shows the service
                                // error without navigating. A status other than "0", "1" or "2"
                                // leaves the user on this screen.
                                if(jsonResponse.getString("status").equals("2")){

                                    Datamodel.User_id=jsonResponse.getString("user_id");
                                    Datamodel.User_name=jsonResponse.getString("user_name");
                                    Datamodel.User_status=jsonResponse.getString("user_status");
                                    Datamodel.User_email=jsonResponse.getString("user_email");

                                    startActivity(new Intent(LoginActivity.this, PasscodeActivity.class));
                                    overridePendingTransition(R.anim.slide_front,R.anim.slide_frontout);
                                }
                                else if(jsonResponse.getString("status").equals("1")){

                                    Datamodel.User_id=jsonResponse.getString("user_id");
                                    Datamodel.User_name=jsonResponse.getString("user_name");
                                    Datamodel.User_status=jsonResponse.getString("user_status");
                                    Datamodel.User_email=jsonResponse.getString("user_email");

                                    startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                                    overridePendingTransition(R.anim.slide_front,R.anim.slide_frontout);
                                }
                                else if(jsonResponse.getString("status").equals("0")){
                                    // Status "0" reads no user fields, so only User_mobile has
                                    // been updated.
                                    startActivity(new Intent(LoginActivity.this, OtpActivity.class));
                                    overridePendingTransition(R.anim.slide_front,R.anim.slide_frontout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                objAlert_popup.ShowServiceerror();
                            }

                        }

                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network and HTTP failures land here; the progress popup is closed first,
                    // then the network error is shown.
                    objAlert_popup.Dismiss();
                    objAlert_popup.ShowNetworkerror();
                    Log.e("Error", error.toString());
                }
            }
            ){
                @Override
                protected Map<String, String> getParams()
                {
                    // Volley sends this map as the form-encoded POST body; it is the same map
                    // filled above.
                    return params;
                }
            };
            RequestQueue requestQueue = Common.Requestqueue(LoginActivity.this);
            requestQueue.add(jsObjRequest);

        }else{
            Otptext.setTextColor(getResources().getColor(R.color.red));
            Otptext.setText("*Enter a valid mobilenumber");
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour of finishing this activity with Common.Closeapp.
        Common.Closeapp(LoginActivity.this);
    }
}
