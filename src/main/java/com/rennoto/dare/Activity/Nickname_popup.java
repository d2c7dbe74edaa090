/*
 * Shows a full-screen dialog that asks for a nickname and hands the entry to a GetContact
 * callback. The constructor builds the dialog and all of its listeners once. Show clears the
 * field, fills the header from the static Name and plays a slide-up animation, and Dismiss hides
 * the dialog. A name that passes validation is passed to objGetRequest.Callback with 2 and an
 * empty third argument. The dialog stays open until Dismiss is called.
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

import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.Validation;

public class Nickname_popup {

    Dialog Popup_Layout;
    Activity objActivity;
    Button NextButton;
    GetContact objGetRequest;
    EditText EditNickname;
    /**
     * Static and set by callers before Show. It is read only when Show builds the header, so a
     * later change does not affect a dialog already showing. A null value is concatenated as the
     * text "null".
     */
    public static String Name;
    TextView Headertext;
    String Namecontent=" will only see this Nickname in this conversation";

    public Nickname_popup(Activity activity,GetContact objGetrequest) {
        objActivity=activity;
        objGetRequest=objGetrequest;

        Popup_Layout=new Dialog(objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.nickname_popup);
        // Cancelable, so the back key closes the dialog without any call to the callback.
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
        TextView CloseLayout=(TextView)Popup_Layout.findViewById(R.id.CloseLayout);
        CloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dismiss();
            }
        });
        EditNickname=(EditText)Popup_Layout.findViewById(R.id.EditNickname);
        Headertext=(TextView)Popup_Layout.findViewById(R.id.Headertext);
        NextButton=(Button)Popup_Layout.findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that fails Validation.Name triggers no callback, and this listener leaves
                // the dialog open either way.
                if (Validation.Name(EditNickname)){
                    objGetRequest.Callback(2,EditNickname.getText().toString(),"");
                }
            }
        });
    }
    public void Show()
    {
        Headertext.setText(Name+Namecontent);
        // Cleared on each Show so a reused instance never opens with the previous nickname.
        EditNickname.setText("");
        // After show, the first child of the window's decor view is animated with slide_up.
        Popup_Layout.show();
        ((ViewGroup) Popup_Layout.getWindow().getDecorView())
                .getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity, R.anim.slide_up));
    }

    public void Dismiss()
    {
        Popup_Layout.dismiss();
    }
}
