/*
 * Screen that asks the user to update the app, with an Update button that opens the app's Play
 * Store page and a Later button that records the deferral and goes to HomeActivity.
 * Datamodel.Versiontype, read once in onCreate, decides whether Later is offered. The back key is
 * ignored, so the buttons are the in-app way off this screen.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Datamodel;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.AppPreferences;

public class VersionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        TextView UpdateButton = (TextView) findViewById(R.id.UpdateButton);
        UpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tries the Play Store app's market scheme first; if no installed app handles
                    // it, ActivityNotFoundException falls through to the same page on the web.
                    Intent rateIntent = rateIntentForUrl("market://details");
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                    startActivity(rateIntent);
                }
            }
        });
        TextView LaterButton = (TextView) findViewById(R.id.LaterButton);
        LaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the deferral time through AppPreferences before opening HomeActivity.
                new AppPreferences(VersionActivity.this).Set_Versionupdatetime();
                startActivity(new Intent(VersionActivity.this, HomeActivity.class));
            }
        });
        // A Versiontype of "1" hides Later, leaving Update as the only button; any other value
        // shows it.
        if(Datamodel.Versiontype.equals("1")){
            LaterButton.setVisibility(View.GONE);
        }
        else{
            LaterButton.setVisibility(View.VISIBLE);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Swallowing back keeps the update prompt from being dismissed with the back key.
     */
    @Override
    public void onBackPressed(){
        // Do Nothing
    }
}
