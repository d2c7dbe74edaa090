/*
 * Shows one of three web pages in a WebView under a matching heading, chosen by the "screenid"
 * string extra of the launching Intent. onCreate picks the page and passes its URL to Loadwebview,
 * which sets up the WebView before loading. The on-screen back image and the system back key both
 * leave through Click_BackButton, so the slide-back animation is the same either way.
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
import android.widget.TextView;

import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.R;

public class AboutActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate before Loadwebview runs, because Loadwebview uses it without a null
     * check.
     */
    WebView objWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        objWebview=(WebView)findViewById(R.id.webview);

        TextView headingtext=(TextView)findViewById(R.id.headingtext);
        ImageView BackButton=(ImageView)findViewById(R.id.BackButton);
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Click_BackButton();
            }
        });

        // "1" selects terms and "2" selects privacy; any other value, for example "3", falls
        // through to the About page.
        String Screenid=getIntent().getExtras().getString("screenid");
        if(Screenid.equals("1"))
        {
            headingtext.setText("Terms and conditions");
            Loadwebview(Server_Url.TermsDare);
        }
        else if(Screenid.equals("2"))
        {
            headingtext.setText("Privacy policy");
            Loadwebview(Server_Url.PrivacyDare);
        }
        else
        {
            headingtext.setText("About Dare");
            Loadwebview(Server_Url.AboutDare);
        }


    }
    void Loadwebview(String url)
    {
        // A WebViewClient is attached so that links open inside this WebView rather than being
        // handed to another app.
        objWebview.setWebViewClient(new WebClient());
        objWebview.setWebChromeClient(new WebChromeClient());
        objWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        objWebview.getSettings().setJavaScriptEnabled(true);
        objWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        objWebview.getSettings().setDefaultFontSize(18);
        objWebview.loadUrl(url);
    }
    /**
     * Calling overridePendingTransition right after finish replaces the default exit animation
     * with the slide-back pair.
     */
    void Click_BackButton()
    {
        AboutActivity.this.finish();
        AboutActivity.this.overridePendingTransition(R.anim.slide_back, R.anim.slide_backout);
    }
    @Override
    public void onBackPressed()
    {
        Click_BackButton();
    }
    // Handles page navigation
    class WebClient extends WebViewClient
    {

    }
}
