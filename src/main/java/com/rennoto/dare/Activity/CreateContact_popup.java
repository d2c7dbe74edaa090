/*
 * Collects a name and mobile number in a full-screen dialog, saves them to the local contact table
 * and hands them back through the GetContact callback. Show must be called first: it records the
 * screen id that SubmitButton passes back as the callback code, and it resets the header and both
 * fields. A validation failure only changes the header text, and a successful submit does not
 * close the dialog itself.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennoto.dare.LocalDatabase.Contactdatabase;
import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.ModalClass.Userdetails;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.Validation;

public class CreateContact_popup {

    Dialog Popup_Layout;
    Activity objActivity;
    GetContact objGetRequest;
    EditText EditName,EditNumber;
    TextView Headertext;
    /**
     * Callback code passed back on submit; it stays 0 until Show sets it.
     */
    int Screenid;

    public CreateContact_popup(Activity activity,GetContact objGetrequest) {
        objActivity=activity;
        objGetRequest=objGetrequest;

        Popup_Layout=new Dialog(objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.createcontact_popup);
        Popup_Layout.setCancelable(true);
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        RelativeLayout closebutton=(RelativeLayout)Popup_Layout.findViewById(R.id.CloseButton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dismiss();
            }
        });
        EditName=(EditText)Popup_Layout.findViewById(R.id.EditName);
        EditNumber=(EditText)Popup_Layout.findViewById(R.id.EditNumber);
        Headertext=(TextView)Popup_Layout.findViewById(R.id.Headertext);
        Button NextButton=(Button)Popup_Layout.findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitButton();
            }
        });
    }

    //////////////// Store the typed contact and hand it back to the screen ///////////////
    void SubmitButton()
    {
        // The name is checked before the number, so when both are invalid only the name message
        // appears.
        if (!Validation.Name(EditName)){
            Headertext.setText("*Enter a valid name");
        }
        else if (!Validation.Mobile(EditNumber)){
            Headertext.setText("*Enter a valid mobilenumber");
        }
        else{
            Userdetails objUserdetails=new Userdetails();
            objUserdetails.setUser_name(EditName.getText().toString());
            // The country code is prefixed to the typed text as is, without the digit stripping
            // ContactsActivity applies to phone contacts.
            objUserdetails.setUser_number(Datamodel.Countrycode+EditNumber.getText().toString());
            // A number already stored replaces that row, so re-adding a number renames its
            // contact.
            new Contactdatabase(objActivity).AddRecord(objUserdetails);
            // Reports the saved, prefixed number rather than the raw typed text.
            objGetRequest.Callback(Screenid,objUserdetails.getUser_name(),objUserdetails.getUser_number());
        }
    }

    public void Show(int Screenidv)
    {
        Screenid=Screenidv;
        // Resetting the header here clears any error message left from the last attempt.
        Headertext.setText("Add a new contact");
        EditName.setText("");
        EditNumber.setText("");
        Popup_Layout.show();
        ((ViewGroup) Popup_Layout.getWindow().getDecorView())
                .getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity, R.anim.slide_up));
    }

    public void Dismiss()
    {
        Popup_Layout.dismiss();
    }
}
