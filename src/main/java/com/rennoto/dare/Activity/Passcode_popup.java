/*
 * Shows a full-screen dialog with four passcode boxes and checks the entry locally against
 * Datamodel.User_passcode, with no server call. A correct four-character entry closes the dialog
 * and reports through the GetContact callback, passing back the Screenid given to the constructor.
 * A wrong entry clears the boxes and shows a red message. Show resets the boxes and prompt, so one
 * instance can be opened again and again.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.R;

public class Passcode_popup {

    Dialog Popup_Layout;
    Activity objActivity;
    GetContact objGetRequest;
    /**
     * Screenid is not used here except to be handed back unchanged with the callback.
     */
    int Screenid;
    EditText Editotp1,Editotp2,Editotp3,Editotp4;
    TextView passcodetext;
    String Passcode;

    /**
     * Builds the dialog once, and Show and Dismiss reuse it. The window fills the screen with the
     * soft keyboard hidden at first. The close button and the close text only dismiss and send no
     * callback, and because the dialog is cancelable, the back key does the same.
     */
    public Passcode_popup(Activity objActivityv,GetContact objGetRequestv,int Screenidv)
    {
        objActivity=objActivityv;
        Screenid=Screenidv;
        objGetRequest=objGetRequestv;

        Popup_Layout = new Dialog(objActivity,R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.passcode_popup);
        Popup_Layout.setCancelable(true);
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        passcodetext=(TextView) Popup_Layout.findViewById(R.id.passcodetext);

        RelativeLayout closebutton=(RelativeLayout) Popup_Layout.findViewById(R.id.CloseButton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dismiss();
            }
        });

        TextView CloseLayout=(TextView) Popup_Layout.findViewById(R.id.CloseLayout);
        CloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dismiss();
            }
        });

        LoadEditext();

    }

    /**
     * Unlike PasscodeActivity, each watcher moves focus on every change, including clears. Every
     * box's keyboard action submits, and the fourth box also submits on every change.
     */
    void LoadEditext()
    {
        Editotp1 = (EditText) Popup_Layout.findViewById(R.id.Editotp1);
        Editotp2 = (EditText) Popup_Layout.findViewById(R.id.Editotp2);
        Editotp3 = (EditText) Popup_Layout.findViewById(R.id.Editotp3);
        Editotp4 = (EditText) Popup_Layout.findViewById(R.id.Editotp4);


        Editotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Editotp2.requestFocus();
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                SubmitButton();
                return false;
            }
        });


        Editotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Editotp3.requestFocus();
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                SubmitButton();
                return false;
            }
        });





        Editotp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Editotp4.requestFocus();
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                SubmitButton();
                return false;
            }
        });





        Editotp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on clears too, so emptying the boxes can set the red "Enter Valid
                // Password" text.
                SubmitButton();
            } @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Editotp4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

               SubmitButton();
                return false;
            }
        });


    }

    void SubmitButton()
    {
        // Joins the boxes in order; "1","2","","4" gives "124", length 3, which shows the red
        // error, while "1","2","3","4" gives "1234" and is compared.
        Passcode =Editotp1.getText().toString()+Editotp2.getText().toString()+Editotp3.getText().toString()+Editotp4.getText().toString();

        if(Passcode!=null && Passcode!="" && Passcode.length()==4) {
            // Datamodel.User_passcode must be non-null here because equals is called on it; the
            // match is exact text, so "0123" does not equal "123".
            if(Datamodel.User_passcode.equals(Passcode))
            {
                // Dismissing before the callback means the receiver runs with the dialog already
                // closed.
                Dismiss();
                objGetRequest.Callback(Screenid,"Passcode","verified");

            } else
                {
                    // Focus returns to the first box so the next attempt starts from the left.
                    Editotp1.setText("");
                    Editotp2.setText("");
                    Editotp3.setText("");
                    Editotp4.setText("");
                    Editotp1.requestFocus();

                    passcodetext.setTextColor(objActivity.getResources().getColor(R.color.red));
                    passcodetext.setText("*Incorrect Password!");
                }

        } else {
            passcodetext.setTextColor(objActivity.getResources().getColor(R.color.red));
            passcodetext.setText("*Enter Valid Password");
        }
    }

    public void Show()
    {
        // The watchers fire as the boxes are cleared, and the last one calls SubmitButton; setting
        // the grey prompt afterwards replaces any red message that produced.
        Editotp1.setText("");
        Editotp2.setText("");
        Editotp3.setText("");
        Editotp4.setText("");
        Editotp1.requestFocus();

        passcodetext.setTextColor(objActivity.getResources().getColor(R.color.darkgrey));
        passcodetext.setText("*Enter Password");
        Popup_Layout.show();
        // The slide-up animation runs on the first child of the window's decor view, started only
        // after show().
        View PopupView = ((ViewGroup) Popup_Layout.getWindow().getDecorView()).getChildAt(0);
        Animation pushUp = AnimationUtils.loadAnimation(objActivity, R.anim.slide_up);
        PopupView.startAnimation(pushUp);

    }
    public void Dismiss() {
        Popup_Layout.dismiss();
    }


}
