/*
 * Checks a one-time code for the mobile number held in Datamodel.User_mobile. onCreate wires the
 * buttons and four single-digit boxes and shows the progress panel. It then calls Send_opt with an
 * empty code to ask the server for a code, and starts a 60-second timer that reveals the resend
 * link. Typing moves focus from box to box; filling the fourth box, an editor action with four
 * digits, or the next button joins the boxes and posts them through Send_opt. The JSON status in
 * each reply picks which of three panels shows, and status "1" leads, two seconds later, to
 * RegistrationActivity with the code and number saved.
 */
package com.rennoto.dare.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.rennoto.dare.Widgets.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {

    /**
     * Three panels share the screen: Enterotplayout for entry, ProgressOTP while waiting for the
     * first reply, and SuccessOTP after a verified code. Send_opt hides all three before showing
     * one.
     */
    LinearLayout Enterotplayout;
    RelativeLayout ProgressOTP,SuccessOTP;
    AppPreferences objAppPreferences;
    TextView ResendButton,otptext;
    Alert_popup objAlert_popup;
    EditText Editotp1,Editotp2,Editotp3,Editotp4;
    /**
     * Holds the latest concatenation of the four boxes; it is rebuilt before every submit and
     * copied into Datamodel.User_otp by Nextscreen.
     */
    String Otppassword;

    /**
     * Delay in milliseconds before the resend link appears: 60000 ms is 60 seconds.
     */
    private static int RESEND_TIME_OUT = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(OtpActivity.this, mAdView);

        //get Alert popup instance.
        objAlert_popup=new Alert_popup(OtpActivity.this);

        //AppPreferences instance
        objAppPreferences=new AppPreferences(OtpActivity.this);

        // Inputlayout,Progrress,forward,backward button
        Enterotplayout=(LinearLayout) findViewById(R.id.Enterotplayout);
        ProgressOTP=(RelativeLayout)findViewById(R.id.ProgressOTP);
        SuccessOTP=(RelativeLayout)findViewById(R.id.SuccessOTP);
        ImageView NextButton=(ImageView)findViewById(R.id.NextButton);
        otptext=(TextView)findViewById(R.id.otptext);
        TextView UserMobile=(TextView)findViewById(R.id.UserMobile);

        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });

        ImageView BackButton=(ImageView)findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackButton_click();
            }
        });

        ResendButton=(TextView)findViewById(R.id.ResendButton);
        ResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Load_Otppassword();
            }
        });

        //Resend button hidden until the timer ends
        ResendButton.setVisibility(View.GONE);

        //Other layout hide
        Enterotplayout.setVisibility(View.GONE);
        // The progress panel stays up until the first server reply handled in Send_opt replaces
        // it.
        ProgressOTP.setVisibility(View.VISIBLE);
        SuccessOTP.setVisibility(View.GONE);
        // A plus sign is prefixed to the stored number for display, so digits like 15550001111
        // show as +15550001111.
        UserMobile.setText("+"+Datamodel.User_mobile);


        //Load Edittext
        LoadEditext();

        //Load Otp
        Load_Otppassword();

        // The timer is started only here; the resend link calls Load_Otppassword alone, so a
        // resend neither hides the link again nor restarts the countdown.
        Starttimer();
    }

    /*Resend timer 60 sec*/
    void Starttimer(){
        // The Handler is created on the UI thread, so the runnable runs there and may change view
        // visibility; it runs once and is not cancelled anywhere in this class.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                ResendButton.setVisibility(View.VISIBLE);
            }
        }, RESEND_TIME_OUT);
    }

    /*Move to Nextscreen screen*/
    void Nextscreen(){
        // The two-second delay keeps the success panel on screen before the number is saved and
        // RegistrationActivity starts; Otppassword is read when the runnable runs, not when it is
        // posted.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Datamodel.User_otp=Otppassword;
                //Save Mobilenumber
                objAppPreferences.Set_Mobilenumber(Datamodel.User_mobile);
                startActivity(new Intent(OtpActivity.this,RegistrationActivity.class));
                overridePendingTransition(R.anim.slide_front, R.anim.slide_frontout);
            }
        }, 2000);
    }

    /*Load Otp Password*/
    void Load_Otppassword(){
        //The server makes the otp and sends it to the mobile number
        Send_opt("");
    }

    /*Load Otp Edittext*/
    void LoadEditext(){
        // Each box holds one digit, and each of the first three moves focus to the next when it
        // gains text, so typing 1, 2, 3, 4 ends with focus in Editotp4.
        Editotp1=(EditText)findViewById(R.id.Editotp1);
        Editotp2=(EditText)findViewById(R.id.Editotp2);
        Editotp3=(EditText)findViewById(R.id.Editotp3);
        Editotp4=(EditText)findViewById(R.id.Editotp4);

        Editotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Checks the box's whole content rather than the changed span, so clearing a box
               // does not move focus forward.
               if (!Editotp1.getText().toString().isEmpty()) {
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
                // Any editor action rebuilds the code from all four boxes and submits only at four
                // characters: 1, 2, 3 and an empty box give length 3 and nothing is sent.
                // Returning false lets the keyboard's default action still run.
                Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                        Editotp3.getText().toString()+Editotp4.getText().toString();

                if (Otppassword!=null && Otppassword!="" && Otppassword.length()==4){
                    SubmitButton();
                }
                return false;
            }
        });

        Editotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Editotp2.getText().toString().isEmpty()) {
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
                Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                        Editotp3.getText().toString()+Editotp4.getText().toString();

                if (Otppassword!=null && Otppassword!="" && Otppassword.length()==4){
                    SubmitButton();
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
                if (!Editotp3.getText().toString().isEmpty()) {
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
                Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                        Editotp3.getText().toString()+Editotp4.getText().toString();

                if (Otppassword!=null && Otppassword!="" && Otppassword.length()==4){
                    SubmitButton();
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
                // The last box submits automatically once the four boxes join to four characters.
                // Clearing the boxes after a wrong code also fires this watcher, but by then the
                // joined length is 0, so nothing is sent.
                Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                        Editotp3.getText().toString()+Editotp4.getText().toString();

                if (Otppassword.length()==4){
                    SubmitButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Editotp4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                        Editotp3.getText().toString()+Editotp4.getText().toString();

                if (Otppassword!=null && Otppassword!="" && Otppassword.length()==4){
                    SubmitButton();
                }
                return false;
            }
        });

    }

    /*Ask the server for an otp (Otp empty) or check the typed one*/
    void Send_opt(String Otp){
        // Both values go out as form fields through getParams. An empty user_otp asks for a new
        // code and a four-digit one asks the server to check it; the same reply handling serves
        // both.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_number", Datamodel.User_mobile );
        params.put("user_otp", Otp);

        //Show progress dialog
        objAlert_popup.ProgressShow();

        // Volley's string request object
        StringRequest jsObjRequest = new StringRequest(
                Request.Method.POST, Server_Url.Sendotp,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", response.toString());
                try {
                    // Parsing json response
                    JSONObject jsonResponse = new JSONObject(response);

                    // Every panel is hidden first so that exactly one is shown by whichever status
                    // branch follows.
                    Enterotplayout.setVisibility(View.GONE);
                    ProgressOTP.setVisibility(View.GONE);
                    SuccessOTP.setVisibility(View.GONE);

                    // Status "2" dismisses the dialog and reveals the entry panel without touching
                    // the boxes or showing a message.
                    if (jsonResponse.getString("status").equals("2")){
                        objAlert_popup.Dismiss();
                        Enterotplayout.setVisibility(View.VISIBLE);
                    }
                    else if (jsonResponse.getString("status").equals("1")){
                        objAlert_popup.Dismiss();
                        // On status "1" the success panel shows and Nextscreen hands off after its
                        // delay.
                        SuccessOTP.setVisibility(View.VISIBLE);
                        Nextscreen();
                    }
                    else if (jsonResponse.getString("status").equals("0")){
                        objAlert_popup.Dismiss();
                        Enterotplayout.setVisibility(View.VISIBLE);
                        // On status "0" the boxes are emptied and focus returns to the first one,
                        // so four fresh digits can be typed.
                        Editotp1.setText("");Editotp2.setText("");Editotp3.setText("");Editotp4.setText("");
                        Editotp1.requestFocus();
                        objAlert_popup.Show("Wrong OTP!\nPlease Re-Enter the correct OTP","OK");
                    }
                    else{
                        // Any other status value falls back to the entry panel with a service
                        // error popup.
                        objAlert_popup.Dismiss();
                        Enterotplayout.setVisibility(View.VISIBLE);
                        objAlert_popup.ShowServiceerror();
                    }
                } catch (JSONException e) {
                    // Unparsable JSON or a missing status key lands here. ProgressOTP is hidden
                    // again because the exception can be thrown before the panels were reset.
                    e.printStackTrace();
                    objAlert_popup.Dismiss();
                    ProgressOTP.setVisibility(View.GONE);
                    Enterotplayout.setVisibility(View.VISIBLE);
                    objAlert_popup.ShowServiceerror();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog changes and the panels keep their state, so
                // after a failed first request the progress panel stays up until the resend link
                // appears.
                objAlert_popup.Dismiss();
                objAlert_popup.ShowNetworkerror();
                Log.e("Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, and it gets the map filled
                // above.
                return params;
            }
        };

        // Adding request to request queue
        RequestQueue requestQueue = Common.Requestqueue(OtpActivity.this);
        // Common.Requestqueue supplies the queue; Volley runs the request off the UI thread and
        // delivers both listeners back on the main thread.
        requestQueue.add(jsObjRequest);
    }

    //BackButton_click
    void BackButton_click(){
        // Starts LoginActivity with a backward slide; this activity is not finished here.
        startActivity(new Intent(OtpActivity.this,LoginActivity.class));
        overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }

    /*Submit button validation*/
    void SubmitButton(){

        // Reads the boxes at the moment of submit, so digits typed or changed since the last
        // watcher call are included.
        Otppassword=Editotp1.getText().toString()+Editotp2.getText().toString()+
                Editotp3.getText().toString()+Editotp4.getText().toString();

        if (Otppassword!=null && Otppassword!="" && Otppassword.length()==4){
            //The server checks the otp
            Send_opt(Otppassword);
        }
        else{
            // Fewer than four characters turns the prompt red and shows the same popup as a wrong
            // server answer, without sending any request.
            otptext.setTextColor(getResources().getColor(R.color.red));
            otptext.setText("Enter Valid OTP");
            objAlert_popup.Show("Wrong OTP!\nPlease Re-Enter the correct OTP","OK");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button instead of the
        // default finish.
        BackButton_click();
    }
}
