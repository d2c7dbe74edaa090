/*
 * Builds a full-screen dialog that asks for a download link and passes a valid one back to the
 * caller through GetContact. The constructor reuses the nickname_popup layout and relabels it, so
 * one instance can be shown many times with Show and closed with Dismiss.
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
import android.widget.Toast;

import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.Validation;

public class Download_popup {
    Activity objActivity;
    Dialog Popup_Layout;
    TextView Headertext;
    EditText EditNickname;
    String Namecontent="Paste the Download link below";
    GetContact objGetRequest;
    Button NextButton;
    public Download_popup(Activity activity, GetContact objGetRequest){

        this.objActivity=activity;
        this.objGetRequest=objGetRequest;
        // The dialog fills the screen in both directions, keeps the keyboard hidden when it opens,
        // and can be cancelled with the back button.
        Popup_Layout=new Dialog(objActivity,R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.nickname_popup);
        Popup_Layout.setCancelable(true);
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        final RelativeLayout closebutton=(RelativeLayout)Popup_Layout.findViewById(R.id.CloseButton);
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

        EditNickname=(EditText)Popup_Layout.findViewById(R.id.EditNickname);
        EditNickname.setHint("Link");
        TextView Heading=(TextView)Popup_Layout.findViewById(R.id.Heading);
        Headertext=(TextView)Popup_Layout.findViewById(R.id.Headertext);

        NextButton=(Button)Popup_Layout.findViewById(R.id.NextButton);
        NextButton.setText("Start Download");
        Heading.setText("Download");
        // A link passes only if Validation.Text accepts the field and the text contains "http" or
        // "www". It is then handed to objGetRequest.Callback with code 14 and an empty third
        // argument. Dismiss is not called here.
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation.Text(EditNickname, "Enter a valid link")) {
                     if( EditNickname.getText().toString().contains("http")||EditNickname.getText().toString().contains("www")){
                         objGetRequest.Callback(14, EditNickname.getText().toString(), "");
                     }else{
                         Toast.makeText(objActivity,"Invalid Link",Toast.LENGTH_SHORT).show();
                     }
                }
            }
        });
    }
    /**
     * Resets the header and clears the previous link before showing. It then plays slide_up on the
     * first child of the window's decor view, which is the dialog's content root.
     */
    public void Show(){
        Headertext.setText(Namecontent);
        EditNickname.setText("");
        Popup_Layout.show();
        ((ViewGroup)Popup_Layout.getWindow().getDecorView())
                .getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity, R.anim.slide_up));
    }

    public void Dismiss(){
        Popup_Layout.dismiss();
    }
}
