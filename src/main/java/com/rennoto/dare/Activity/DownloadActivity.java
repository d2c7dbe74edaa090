/*
 * Takes a link shared into the app as plain text, previews it in a WebView, and on a tap hands the
 * download to DownloadService. YouTube links are reduced to a video id, shown in the embed player,
 * and turned into a direct stream URI through YouTubeExtractor before the download starts. Other
 * links are loaded and downloaded as given. The folder, URL and file name reach the service
 * through its static fields, so they must be set before startService. Ads are shown around the
 * download and once more after a long delay.
 */
package com.rennoto.dare.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.youtubeextractor.YouTubeExtractionResult;
import com.commit451.youtubeextractor.YouTubeExtractor;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.DownloadService;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DownloadActivity extends AppCompatActivity {
    TextView DownloadButton;
    ImageView BackButton,DownloadImage;
    WebView objWebview;
    Alert_popup objAlert_popup;
    AddActivity objAddActivity;
    String Videourl,Youtubeid,Filename;
    Handler handler;
    private final YouTubeExtractor mExtractor = YouTubeExtractor.create();
    /**
     * Runs when the extraction request ends. A body goes to bindVideoResult. An empty body is
     * wrapped in an HttpException built from the response and, like a transport failure, sent to
     * onError, which closes the progress popup.
     */
    private Callback<YouTubeExtractionResult> mExtractionCallback = new Callback<YouTubeExtractionResult>() {
        @Override
        public void onResponse(Call<YouTubeExtractionResult> call, Response<YouTubeExtractionResult> response) {
            if (response.body() != null) {
                bindVideoResult(response.body());
            } else {
                onError(new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<YouTubeExtractionResult> call, Throwable t) {
            onError(t);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // One random name per screen, so every download started from this instance is saved as the
        // same <uuid>.mp4 name.
        Filename= UUID.randomUUID().toString();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(DownloadActivity.this,mAdView);
        objAlert_popup=new Alert_popup(DownloadActivity.this);
        objAddActivity=new AddActivity(this);
        objWebview=(WebView)findViewById(R.id.webview);
        BackButton=(ImageView)findViewById(R.id.BackButton);
        DownloadButton=(TextView) findViewById(R.id.DownloadButton);
        DownloadImage=(ImageView)findViewById(R.id.DownloadImage);
        DownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_DownloadButton();
            }
        });
        DownloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_DownloadButton();
            }
        });
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_BackButton();
            }
        });
        Intent intent = getIntent();
        // Asks for storage permissions, or creates the video folder if they are already granted.
        // It runs again on each tap, so the folder gets made once permission exists.
        CreateDirectoryForPictures();
        // Only plain-text shares carry a link, and text without "http" or "www" closes the screen.
        // A "youtu" match covers both youtube.com and youtu.be and picks the embed player. That
        // path also stores Youtubeid for the later extraction.
        if (intent.getType().equals("text/plain")) {
            Videourl=intent.getStringExtra(Intent.EXTRA_TEXT);
            if(Videourl.contains("http")|| Videourl.contains("www")){
                if(Videourl.contains("youtu")) {
                    Loadwebview(Getyoutubeid(Videourl));
                }else{
                    Loadwebviewurl(Videourl);
                }
            }else{
                finish();
            }
        } else if (intent.getType().startsWith("image/")) {
            finish(); // a shared image holds no link to download
        }
        Show_Adddelay();
    }
    /**
     * Shows the progress popup, then takes one of two paths. For YouTube it starts an asynchronous
     * extraction, and bindVideoResult or onError closes the popup. Otherwise it closes the popup
     * and starts the service at once with the shared URL. The rewarded ad is requested in both
     * branches right after, without waiting for the extraction.
     */
    void Click_DownloadButton(){
        objAlert_popup.ProgressShow();
        CreateDirectoryForPictures();
        if(Videourl.contains("youtu")) {
            // Relies on Youtubeid having been set by Getyoutubeid during onCreate.
            mExtractor.extract(Youtubeid).enqueue(mExtractionCallback);
        }else{
            objAlert_popup.Dismiss();
            DownloadService.downloadUrl = Videourl;
            DownloadService.downloadFileName=Filename+".mp4";
            Toast.makeText(DownloadActivity.this, "Download Starts...", Toast.LENGTH_SHORT).show();
            objAddActivity.ShowInterstitial();
            startService(new Intent(DownloadActivity.this, DownloadService.class));
        }
        objAddActivity.ShowRewarded();
    }

    public String Getyoutubeid(String yURL) {
        String videoId = null;
        if (yURL != null && yURL.trim().length() > 0) {
            // Picks the video id that follows the known YouTube URL prefixes
            String expression = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
            CharSequence input = yURL;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(input);
            try {
                if (matcher.find()) {
                    Youtubeid=matcher.group();
                    videoId = matcher.group();
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        return videoId;
    }

    /**
     * Loads the id into YouTube's embed player with autoplay on and rel=0. JavaScript must be
     * enabled for the player to run.
     */
    void Loadwebview(String id){
        objWebview.setWebViewClient(new WebClient());
        objWebview.setWebChromeClient(new WebChromeClient());
        objWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        objWebview.getSettings().setJavaScriptEnabled(true);
        objWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        objWebview.getSettings().setDefaultFontSize(18);
        objWebview.loadUrl("https://www.youtube.com/embed/" + id + "?version=3&enablejsapi=1&rel=0&autoplay=1&showinfo=0&controls=1&modestbranding=0");
        objWebview.setVisibility(View.VISIBLE);
    }
    /**
     * Same WebView setup as Loadwebview, but it loads the shared URL unchanged.
     */
    void Loadwebviewurl(String url){
        objWebview.setWebViewClient(new WebClient());
        objWebview.setWebChromeClient(new WebChromeClient());
        objWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        objWebview.getSettings().setJavaScriptEnabled(true);
        objWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        objWebview.getSettings().setDefaultFontSize(18);
        objWebview.loadUrl(url);
        objWebview.setVisibility(View.VISIBLE);
    }
    void Click_BackButton(){
        finish();
        // Applied after finish, so the closing screen slides down while the screen below stays
        // put.
        overridePendingTransition(R.anim.slide_down, R.anim.stay);
    }
    @Override
    public void onBackPressed(){
        Click_BackButton();
    }


    private void onError(Throwable t) {
        t.printStackTrace();
        objAlert_popup.Dismiss();
        Toast.makeText(this, "It failed to extract. So sad", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the best-quality stream URI from the extraction. When there is none, an alert is shown
     * instead of a download.
     */
    private void bindVideoResult(YouTubeExtractionResult result) {
        Log.e("OnSuccess","Download Url : "+result.getBestAvailableQualityVideoUri());
        objAlert_popup.Dismiss();
        if(result.getBestAvailableQualityVideoUri()!=null){
            DownloadService.downloadUrl = result.getBestAvailableQualityVideoUri().toString();
            DownloadService.downloadFileName=Filename+".mp4";
            Toast.makeText(DownloadActivity.this, "Download Starts...", Toast.LENGTH_SHORT).show();
            objAddActivity.ShowInterstitial();
            startService(new Intent(DownloadActivity.this, DownloadService.class));
        }else {
            objAlert_popup.Dismiss();
            objAlert_popup.Show("Unable to Download this video", "OK");
        }
    }

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing it to
     * an external browser. This one adds no overrides.
     */
    class WebClient extends WebViewClient {
    }
    /**
     * On Android M and above, a missing read or write storage permission triggers a request with
     * code 100, and nothing is created this time. Otherwise, and always below M,
     * DownloadService.Video_file is set to Dare/videos under external storage and the folders are
     * made if absent.
     */
    private void CreateDirectoryForPictures() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(DownloadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DownloadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                DownloadService.Video_file= new File(Environment.getExternalStorageDirectory(), "Dare/videos");
                if (!DownloadService.Video_file.exists()) {
                    DownloadService.Video_file.mkdirs();
                }
            }
        }else{
            DownloadService.Video_file= new File(Environment.getExternalStorageDirectory(), "Dare/videos");
            if(!DownloadService.Video_file.exists()){
                DownloadService.Video_file.mkdirs();
            }
        }
    }
    @Override
    protected void onDestroy(){
        // Removes the pending delayed interstitial so it cannot run after the screen is gone. The
        // handler is created in Show_Adddelay, which onCreate calls last.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    void Show_Adddelay(){
        try {
            handler = new Handler();
            // Shows an interstitial once, 200,000 ms (200 seconds) after the screen opens, unless
            // onDestroy removes it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    objAddActivity.ShowInterstitial();
                }
            }, 200000L);
        }catch (NullPointerException e){

        }catch (Exception e){

        }
    }
}
