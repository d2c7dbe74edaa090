/*
 * Builds one full-screen dialog and reuses it for every popup. It has two panels: an alert panel
 * with a message, an action button and an optional image, and a progress panel with a spinner.
 * Each Show method chooses the visible panel and image, fills in the text, shows the dialog, sets
 * Response and plays a slide-up animation. Response and objGetRequest together decide what
 * NextButton does. When Response is true, pressing it calls
 * objGetRequest.Callback(11,"","verified"). Otherwise pressing it dismisses the dialog. The close
 * controls always dismiss.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.GetContact;
import com.rennoto.dare.R;

public class Alert_popup
{

    Activity objActivity;
    /**
     * Created once in the constructor; Dismiss only hides it, so later Show calls reuse the same
     * views.
     */
    Dialog Popup_Layout;
    RelativeLayout ProgressLayout;
    LinearLayout AlertLayout;
    TextView NextButton;                   //object for button layout
    TextView Headertext;              //object for title text
    /**
     * True only after Show_Response or Show_SuccessResponse. Every other Show method resets it to
     * false, so NextButton does not fire a callback left over from an earlier popup.
     */
    boolean Response;
    /**
     * Kept after later shows, but used only while Response is true.
     */
    GetContact objGetRequest;
    ImageView Networkimage;

    public Alert_popup(Activity objActivityv)
    {
        objActivity=objActivityv;
        //setup popup dialog
        Popup_Layout = new Dialog(objActivity, R.style.MaterialDialogSheet);
        Popup_Layout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Popup_Layout.setContentView(R.layout.alert_popup);
        // Cancelable, so the system back key also closes the dialog without going through
        // NextButton.
        Popup_Layout.setCancelable(true);
        // Keeps the soft keyboard hidden when the dialog opens.
        Popup_Layout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Popup_Layout.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ProgressLayout = (RelativeLayout) Popup_Layout.findViewById(R.id.ProgressLayout);
        AlertLayout=(LinearLayout)Popup_Layout.findViewById(R.id.AlertLayout);

        //find button layout
        RelativeLayout closebutton =(RelativeLayout)Popup_Layout.findViewById(R.id.CloseButton);
        Headertext=(TextView)Popup_Layout.findViewById(R.id.Headertext);
        Networkimage=(ImageView)Popup_Layout.findViewById(R.id.Networkimage);
        // All panels and the image start hidden; each Show method decides which ones appear.
        Networkimage.setVisibility(View.GONE);
        AlertLayout.setVisibility(View.GONE);
        ProgressLayout.setVisibility(View.GONE);
        //CLick event for close popup
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Dismiss();
            }
        });
        TextView CloseLayout=(TextView)Popup_Layout.findViewById(R.id.CloseLayout);
        //CLick event for close popup
        CloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Dismiss();
            }
        });
        ProgressBar Progressimage=(ProgressBar)Popup_Layout.findViewById(R.id.Progressimage);

        // SRC_IN keeps the spinner's shape and paints it white.
        Progressimage.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(objActivity,R.color.white), PorterDuff.Mode.SRC_IN);

        //for Next button
        NextButton=(TextView) Popup_Layout.findViewById(R.id.NextButton);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // On the response path the dialog is not dismissed here; the callback runs while
                // the popup stays on screen.
                if(Response)
                    objGetRequest.Callback(11,"","verified");
                else
                    Dismiss();
            }
        });
    }
    /**
     * Plain alert with no image. Content becomes the message and Action becomes the button label.
     */
    public void Show(String Content,String Action)
    {
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.GONE);
        Headertext.setText(Content);
        NextButton.setText(Action);
        Popup_Layout.show();
        Response=false;
        // Animates the first child of AlertLayout, so the layout must contain at least one child.
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Like Show, but stores the callback target and sets Response so that NextButton calls it.
     */
    public void Show_Response(String Content,String Action,GetContact objGetRequestv)
    {
        objGetRequest=objGetRequestv;
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.GONE);
        Headertext.setText(Content);
        NextButton.setText(Action);
        Popup_Layout.show();
        Response=true;
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Fixed connection-failure text with the wifi image and an OK button that only dismisses.
     */
    public void ShowNetworkerror()
    {
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.VISIBLE);
        Networkimage.setImageResource(R.drawable.wifi);
        Headertext.setText("Check your internet connection and try again\nWe couldn't connect to the server.");
        NextButton.setText("OK");
        Popup_Layout.show();
        Response=false;
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Success variant with the complete image; NextButton only dismisses.
     */
    public void ShowSuccess(String Content,String Action)
    {
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.VISIBLE);
        Networkimage.setImageResource(R.drawable.complete);
        Headertext.setText(Content);
        NextButton.setText(Action);
        Popup_Layout.show();
        Response=false;
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Success image plus callback: NextButton calls objGetRequest instead of dismissing.
     */
    public void Show_SuccessResponse(String Content,String Action,GetContact objGetRequestv)
    {
        objGetRequest=objGetRequestv;
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.VISIBLE);
        Networkimage.setImageResource(R.drawable.complete);
        Headertext.setText(Content);
        NextButton.setText(Action);
        Popup_Layout.show();
        Response=true;
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Generic failure text that reuses the wifi image from ShowNetworkerror.
     */
    public void ShowServiceerror()
    {
        AlertLayout.setVisibility(View.VISIBLE);
        ProgressLayout.setVisibility(View.GONE);
        Networkimage.setVisibility(View.VISIBLE);
        Networkimage.setImageResource(R.drawable.wifi);
        Headertext.setText("Something went wrong!\n Please try again after sometimes.");
        NextButton.setText("OK");
        Popup_Layout.show();
        Response=false;
        AlertLayout.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity,R.anim.slide_up));
    }
    /**
     * Spinner only. The alert panel is hidden, so the animation targets the first child of the
     * window's decor view instead of AlertLayout. Earlier alert text stays in the hidden panel.
     */
    public void ProgressShow()
    {
        AlertLayout.setVisibility(View.GONE);
        ProgressLayout.setVisibility(View.VISIBLE);
        Popup_Layout.show();
        Response=false;
        ViewGroup viewGroup=(ViewGroup) Popup_Layout.getWindow().getDecorView();
        viewGroup.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(objActivity, R.anim.slide_up));
    }

    public void Dismiss()
    {
        Popup_Layout.dismiss();
    }

}
