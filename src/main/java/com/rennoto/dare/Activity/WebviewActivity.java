/*
 * Loads one of two fixed server pages into a web view, chosen by the "screenid" extra of the
 * launching intent, and shows a banner ad. A back button and the system back key both close the
 * screen through Click_BackButton with the same slide-out animation.
 */
package com.rennoto.dare.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.R;

public class WebviewActivity extends AppCompatActivity {
    WebView objWebview;
    ImageView BackButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this,mAdView);
        objWebview = (WebView) findViewById(R.id.webview);
        BackButton = (ImageView) findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_BackButton();
            }
        });
        // Callers must put a "screenid" string extra: "1" loads Server_Url.PublishDare, "2" loads
        // Server_Url.PublishStory, and any other value leaves the web view blank.
        String  Screenid= getIntent().getExtras().getString("screenid");
        if(Screenid.equals("1")){
            Loadwebview(Server_Url.PublishDare);
        }
        else if(Screenid.equals("2")){
            Loadwebview(Server_Url.PublishStory);
        }

    }

    /**
     * A custom WebViewClient keeps links opening inside this view rather than handing them to an
     * outside browser; JavaScript is enabled for the loaded page.
     */
    void Loadwebview(String url) {
        objWebview.setWebViewClient(new WebClient());
        objWebview.setWebChromeClient(new WebChromeClient());
        objWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        objWebview.getSettings().setJavaScriptEnabled(true);
        objWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        objWebview.getSettings().setDefaultFontSize(18);
        objWebview.loadUrl(url);
    }

    class WebClient extends WebViewClient {
    }
    void Click_BackButton() {
        finish();
        // Plays the slide_back/slide_backout transition as this screen closes.
        overridePendingTransition(R.anim.slide_back,R.anim.slide_backout);
    }

    @Override
    public void onBackPressed() {
        Click_BackButton();
    }
}
