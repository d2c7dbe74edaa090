/*
 * Shows the activity_socialview layout and does nothing else.
 */
package com.rennoto.dare.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rennoto.dare.R;

public class SocialviewActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialview);
    }

}
