/*
 * Lets the user change a four-character passcode typed into twelve single-character boxes: four
 * for the old code, four for the new one and four to confirm it. Typing in a box moves focus to
 * the next one, so the boxes fill as one run across all three groups. On submit, each code is
 * joined from its boxes and checked locally against the passcode held in Datamodel. It is then
 * posted with the user id to the Changepasscode URL through Volley. A status of "1" in the JSON
 * reply overwrites the user id and passcode in Datamodel and writes them to the local
 * Userdatabase, while the back arrow, the system back key and the GetContact callback all open
 * HomeActivity.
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
import com.rennoto.dare.LocalDatabase.Userdatabase;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasscodeActivity extends AppCompatActivity implements GetContact {

    /**
     * Boxes 1–4 hold the old passcode, 5–8 the new one and 9–12 the confirmation, one character
     * each; they stay null until LoadEditext runs, so SubmitButton relies on onCreate having
     * finished.
     */
    EditText Editotp1, Editotp2, Editotp3, Editotp4, Editotp5, Editotp6, Editotp7, Editotp8, Editotp9, Editotp10, Editotp11, Editotp12;
    /**
     * Rebuilt from the boxes on every submit, so values from an earlier submit never carry into
     * the next one.
     */
    String OldPasscode, NewPasscode, ConfirmPasscode;
    /**
     * Shows the validation message; the first three failure messages also set its text color to
     * red.
     */
    TextView passcodetext;
    /**
     * Shared helpers for the progress spinner and result dialogs, and for interstitial ads; both
     * are built once in onCreate with this activity as context.
     */
    Alert_popup objAlert_popup;
    AddActivity objAddActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Fills the banner ad view declared in this layout.
        Common.LoadAddview(this, mAdView);
        objAlert_popup = new Alert_popup(this);
        objAddActivity = new AddActivity(this);
        ImageView BackButton = (ImageView) findViewById(R.id.BackButton);
        passcodetext = (TextView) findViewById(R.id.passcodetext);
        // The on-screen back arrow shows an interstitial before leaving, unlike the system back
        // key handled in onBackPressed.
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objAddActivity.ShowInterstitial();
                BackButton_click();
            }
        });
        ImageView NextButton = (ImageView) findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitButton();
            }
        });

        // Wires the twelve boxes and their focus chain; it must run after setContentView because
        // it looks the views up in this layout.
        LoadEditext();

    }

    /**
     * Validates the three codes in a fixed order and stops at the first failure, so only one
     * message shows at a time, and only when every check passes is the change posted. The old code
     * is checked first, so a wrong old code is reported even when the new fields are also bad.
     */
    void SubmitButton() {

        // Each code is the concatenation of its four boxes, e.g. boxes holding 1, 2, 3, 4 give
        // "1234"; an empty box shortens the result (1, empty, 3, 4 gives "134") and a box with two
        // characters lengthens it, so the length-of-4 checks below catch both cases.
        OldPasscode = Editotp1.getText().toString() + Editotp2.getText().toString() + Editotp3.getText().toString() + Editotp4.getText().toString();
        NewPasscode = Editotp5.getText().toString() + Editotp6.getText().toString() + Editotp7.getText().toString() + Editotp8.getText().toString();
        ConfirmPasscode = Editotp9.getText().toString() + Editotp10.getText().toString() + Editotp11.getText().toString() + Editotp12.getText().toString();
        // The old code must be exactly four characters and equal the passcode held in Datamodel;
        // with "1234" stored, entering "1243" stops here.
        if (OldPasscode == null || OldPasscode == "" || OldPasscode.length() != 4 || !Datamodel.User_passcode.equals(OldPasscode)) {

            passcodetext.setTextColor(getResources().getColor(R.color.red));
            passcodetext.setText("*Enter Valid Old Password");

        } else if (NewPasscode == null || NewPasscode == "" || NewPasscode.length() != 4) {

            // Checked only for length, so any four characters pass; nothing in this method
            // restricts them to digits.
            passcodetext.setTextColor(getResources().getColor(R.color.red));
            passcodetext.setText("*Enter Valid New Password");

        } else if (ConfirmPasscode == null || ConfirmPasscode == "" || ConfirmPasscode.length() != 4) {

            passcodetext.setTextColor(getResources().getColor(R.color.red));
            passcodetext.setText("*Enter Valid Confirm Password");

        } else if (!ConfirmPasscode.equals(NewPasscode)) {

            // Both codes are four characters by this point, so only their content is compared; new
            // "5678" with confirm "5687" stops here.
            passcodetext.setText("Password and Confirm Password Mismatched!");


        } else if (ConfirmPasscode.equals(OldPasscode)) {

            // Reached when the new code equals the old one, e.g. old, new and confirm all "1234";
            // no request is sent.
            passcodetext.setText("Old Password and New Password Same.\n Use different Password to update");

        } else if (ConfirmPasscode == null || ConfirmPasscode == "" || ConfirmPasscode.length() != 4 || NewPasscode == null || NewPasscode == "" || NewPasscode.length() != 4 || !ConfirmPasscode.equals(NewPasscode) || !Datamodel.User_passcode.equals(OldPasscode)) {

            passcodetext.setText("*Fill all the required fields");

        } else {


            // Form fields for the POST body; the confirm code is sent as the new passcode, and it
            // equals NewPasscode once the checks above have passed.
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", Datamodel.User_id);
            params.put("user_oldpasscode", OldPasscode);
            params.put("user_passcode", ConfirmPasscode);

            // The spinner is dismissed in both the success and error listeners, so every reply or
            // failure closes it.
            objAlert_popup.ProgressShow();
            StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                    Server_Url.Changepasscode, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        // Dismissed before parsing so that even a malformed reply leaves no
                        // spinner on screen.
                        objAlert_popup.Dismiss();
                        JSONObject jsonResponse = new JSONObject(response);
                        // Only a status of "1" counts as success; any other value shows the
                        // service error dialog, and a missing key or non-JSON body throws
                        // JSONException, which the catch below handles the same way.
                        if (jsonResponse.getString("status").equals("1")) {

                            // The server's returned id and passcode replace the in-memory values,
                            // so any later check against Datamodel.User_passcode compares with the
                            // new passcode.
                            Datamodel.User_id = jsonResponse.getString("user_id");
                            Datamodel.User_passcode = jsonResponse.getString("user_passcode");

                            // The same two values are written to the local database so the new
                            // passcode outlasts this process; only id and passcode are set on the
                            // Userdetails passed to Updatepasscode.
                            Userdatabase objUserdatabase = new Userdatabase(ChangePasscodeActivity.this);
                            Userdetails objUserdetails = new Userdetails();
                            objUserdetails.setUser_id(Datamodel.User_id);
                            objUserdetails.setUser_passcode(Datamodel.User_passcode);
                            objUserdatabase.Updatepasscode(objUserdetails);
                            objAddActivity.ShowInterstitial();
                            // The interstitial is shown before the success dialog, and this
                            // activity is passed in so the dialog can be tied to it.
                            objAlert_popup.Show_SuccessResponse("Password updated successfully.", "OK", ChangePasscodeActivity.this);

                        } else {

                            objAlert_popup.ShowServiceerror();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        objAlert_popup.ShowServiceerror();
                    }
                }
            },


                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this for timeouts, connection failures and error HTTP
                            // statuses; the spinner is closed, a network error dialog shown, and
                            // the error is only logged.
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

            // The request runs asynchronously: SubmitButton returns at once and the listeners
            // above run later, when Volley delivers the result on the main thread.
            RequestQueue requestQueue = Common.Requestqueue(this);
            requestQueue.add(jsObjRequest);
        }

    }

    /**
     * Looks up all twelve boxes, then gives each one a text watcher and an editor-action listener
     * that move focus forward once the box holds text.
     */
    void LoadEditext() {
        Editotp1 = (EditText) findViewById(R.id.Editotp1);
        Editotp2 = (EditText) findViewById(R.id.Editotp2);
        Editotp3 = (EditText) findViewById(R.id.Editotp3);
        Editotp4 = (EditText) findViewById(R.id.Editotp4);
        Editotp5 = (EditText) findViewById(R.id.Editotp5);
        Editotp6 = (EditText) findViewById(R.id.Editotp6);
        Editotp7 = (EditText) findViewById(R.id.Editotp7);
        Editotp8 = (EditText) findViewById(R.id.Editotp8);
        Editotp9 = (EditText) findViewById(R.id.Editotp9);
        Editotp10 = (EditText) findViewById(R.id.Editotp10);
        Editotp11 = (EditText) findViewById(R.id.Editotp11);
        Editotp12 = (EditText) findViewById(R.id.Editotp12);

        // Each digit box hands focus on to the next one after typing or an editor action
        Editotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on any change, but focus moves only when the box is non-empty, so deleting
                // a character keeps focus in place instead of jumping ahead.
                if (!Editotp1.getText().toString().equals("")) {
                    Editotp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Editotp1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp1.getText().toString().equals("")) {
                    Editotp2.requestFocus();
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after the focus move.
                return false;
            }
        });

        Editotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp2.getText().toString().equals("")) {
                    Editotp3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp2.getText().toString().equals("")) {
                    Editotp3.requestFocus();
                }
                return false;
            }
        });

        Editotp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp3.getText().toString().equals("")) {
                    Editotp4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp3.getText().toString().equals("")) {
                    Editotp4.requestFocus();
                }
                return false;
            }
        });

        Editotp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp4.getText().toString().equals("")) {
                    // Box 4 is the last old-code character, so filling it carries focus straight
                    // into the first new-code box; box 8 does the same into the confirm group.
                    Editotp5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp4.getText().toString().equals("")) {
                    Editotp5.requestFocus();
                }
                return false;
            }
        });

        Editotp5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp5.getText().toString().equals("")) {
                    Editotp6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp5.getText().toString().equals("")) {
                    Editotp6.requestFocus();
                }
                return false;
            }
        });

        Editotp6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp6.getText().toString().equals("")) {
                    Editotp7.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp6.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp6.getText().toString().equals("")) {
                    Editotp7.requestFocus();
                }
                return false;
            }
        });

        Editotp7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp7.getText().toString().equals("")) {
                    Editotp8.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp7.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp7.getText().toString().equals("")) {
                    Editotp8.requestFocus();
                }
                return false;
            }
        });

        Editotp8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp8.getText().toString().equals("")) {
                    // Crosses from the new-code group into the first confirm box.
                    Editotp9.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp8.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp8.getText().toString().equals("")) {
                    Editotp9.requestFocus();
                }
                return false;
            }
        });

        Editotp9.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp9.getText().toString().equals("")) {
                    Editotp10.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp9.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp9.getText().toString().equals("")) {
                    Editotp10.requestFocus();
                }
                return false;
            }
        });

        Editotp10.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp10.getText().toString().equals("")) {
                    Editotp11.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp10.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp10.getText().toString().equals("")) {
                    Editotp11.requestFocus();
                }
                return false;
            }
        });

        Editotp11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!Editotp11.getText().toString().equals("")) {
                    Editotp12.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp11.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (!Editotp11.getText().toString().equals("")) {
                    Editotp12.requestFocus();
                }
                return false;
            }
        });

        Editotp12.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Box 12 ends the chain, so neither of its listeners moves focus, and submitting still
            // needs the Next button.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Editotp12.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });
    }

    /**
     * Opens HomeActivity with the back-slide animation; this method does not call finish() on this
     * activity.
     */
    void BackButton_click() {
        Intent iAct = new Intent(this, HomeActivity.class);
        startActivity(iAct);
        // Must follow startActivity directly so that it replaces the default transition for this
        // launch.
        overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }

    @Override
    public void onBackPressed() {
        BackButton_click();
    }

    @Override
    public void Callback(int Screenid, String Name, String Number) {
        BackButton_click();
    }
}
