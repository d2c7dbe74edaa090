/*
 * Shows one entry of HomeActivity.objSociallist at a time and lets the user page through the list,
 * view the entry and download it. onCreate finds the starting index from the static objmodel, and
 * LoadData picks, by the entry's type string, which of the web view, image view or text view is
 * visible. Downloads take two paths: type "2" ids go through the YouTube extractor, whose callback
 * passes a stream URL on, while type "3" image paths are joined to Server_Url.DOMAIN directly.
 * Both paths hand a URL and file name to DownloadService through its static fields before starting
 * it. A Handler posts a delayed interstitial that onDestroy cancels.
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

import com.bumptech.glide.Glide;
import com.commit451.youtubeextractor.YouTubeExtractionResult;
import com.commit451.youtubeextractor.YouTubeExtractor;
import com.google.android.gms.ads.AdView;
import com.rennoto.dare.ModalClass.Common;
import com.rennoto.dare.ModalClass.Server_Url;
import com.rennoto.dare.ModalClass.Socialmodel;
import com.rennoto.dare.R;
import com.rennoto.dare.Widgets.DownloadService;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class VideoviewActivity extends AppCompatActivity {
    /**
     * Set by the caller before this activity starts; onCreate only uses it to look up its index in
     * HomeActivity.objSociallist.
     */
    public static Socialmodel objmodel = new Socialmodel();
    /**
     * The entry currently on screen; LoadData replaces it, and the download code reads its type
     * and url.
     */
    Socialmodel objSocialmodel = new Socialmodel();
    Alert_popup objAlert_popup;
    AddActivity objAddActivity;
    WebView objWebview;
    ImageView dareimage;
    TextView daretext;
    ImageView BackButton;
    ImageView DownloadButton;
    ImageView NextButton;
    ImageView PerviousButton;
    /**
     * Index into HomeActivity.objSociallist of the entry shown; the Next and Previous handlers
     * keep it within 0..size-1.
     */
    int CurrentPosition;
    Handler handler;
    private final YouTubeExtractor mExtractor = YouTubeExtractor.create();
    /**
     * Runs when the extractor's asynchronous call finishes; both outcomes end in a path that
     * dismisses the progress popup shown by Click_DownloadButton.
     */
    private Callback<YouTubeExtractionResult> mExtractionCallback = new Callback<YouTubeExtractionResult>() {
        @Override
        public void onResponse(Call<YouTubeExtractionResult> call, Response<YouTubeExtractionResult> response) {
            if (response.body() != null) {
                bindVideoResult(response.body());
            } else {
                // A response with no body is treated as a failure by wrapping it in an
                // HttpException for onError.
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
        setContentView(R.layout.activity_videoview);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Common.LoadAddview(this, mAdView);
        objAlert_popup = new Alert_popup(this);
        objAddActivity = new AddActivity(this);
        objWebview = (WebView) findViewById(R.id.webview);
        dareimage = (ImageView) findViewById(R.id.dareimage);
        daretext = (TextView) findViewById(R.id.daretext);
        BackButton = (ImageView) findViewById(R.id.BackButton);
        DownloadButton = (ImageView) findViewById(R.id.DownloadButton);
        NextButton = (ImageView) findViewById(R.id.NextButton);
        PerviousButton = (ImageView) findViewById(R.id.PerviousButton);
        DownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_DownloadButton();
            }
        });
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_NextButton();
            }
        });
        PerviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_PerviousButton();
            }
        });
        BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_BackButton();
            }
        });
        // indexOf matches with Socialmodel's equals; if nothing matches it returns -1, and
        // LoadData's get(-1) throws IndexOutOfBoundsException, which is caught there, leaving the
        // views as laid out.
        CurrentPosition = HomeActivity.objSociallist.indexOf(objmodel);
        LoadData(CurrentPosition);
        // With a single entry there is nowhere to page to, so both arrows are hidden.
        if(HomeActivity.objSociallist.size() == 1){
            PerviousButton.setVisibility(View.GONE);
            NextButton.setVisibility(View.GONE);
        }
        // Called here so the storage permission is requested, or the download folder set up,
        // before any download is tapped.
        CreateDirectoryForPictures();
        Show_Adddelay();
    }
    /**
     * Type "2" loads the url as a YouTube embed id, "1" shows the description as text, "3" loads
     * the url as an image path; any other type changes no view.
     */
    void LoadData(int Position) {
        try {
            objSocialmodel = HomeActivity.objSociallist.get(Position);
            if (objSocialmodel.getType().equals("2")) {
                Loadwebview(objSocialmodel.getUrl());
            } else if (objSocialmodel.getType().equals("1")) {
                LoadText(objSocialmodel.getDescription());
            } else if (objSocialmodel.getType().equals("3")) {
                LoadImage(objSocialmodel.getUrl());
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The argument is a YouTube video id, appended to the embed URL; JavaScript is enabled so the
     * embedded player can run and autoplay.
     */
    void Loadwebview(String youtubeid) {
        objWebview.setWebViewClient(new WebClient());
        objWebview.setWebChromeClient(new WebChromeClient());
        objWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        objWebview.getSettings().setJavaScriptEnabled(true);
        objWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        objWebview.getSettings().setDefaultFontSize(18);
        objWebview.loadUrl("https://www.youtube.com/embed/" + youtubeid + "?version=3&enablejsapi=1&rel=0&autoplay=1&showinfo=0&controls=1&modestbranding=0");
        dareimage.setVisibility(View.GONE);
        daretext.setVisibility(View.GONE);
        objWebview.setVisibility(View.VISIBLE);
        DownloadButton.setVisibility(View.VISIBLE);
    }

    class WebClient extends WebViewClient {
    }

    void LoadImage(String Imageurl) {
        // Image paths are relative, so Server_Url.DOMAIN is prepended; skipMemoryCache makes Glide
        // fetch again rather than reuse an in-memory copy.
        Glide.with(this).load(Server_Url.DOMAIN + Imageurl).skipMemoryCache(true).into(dareimage);
        dareimage.setVisibility(View.VISIBLE);
        DownloadButton.setVisibility(View.VISIBLE);
        daretext.setVisibility(View.GONE);
        objWebview.setVisibility(View.GONE);
    }

    void LoadText(String Description) {
        daretext.setText(Description);
        dareimage.setVisibility(View.GONE);
        daretext.setVisibility(View.VISIBLE);
        objWebview.setVisibility(View.GONE);
        // Text entries have nothing to download, so the download button is hidden for them.
        DownloadButton.setVisibility(View.GONE);
    }
    /**
     * Shows a progress popup, then re-runs the folder setup, so a permission granted since
     * onCreate lets the folder be created now. ShowRewarded is called after either branch,
     * whatever the entry type.
     */
    void Click_DownloadButton() {
        objAlert_popup.ProgressShow();
        CreateDirectoryForPictures();
        // Video download is asynchronous: the progress popup stays up until mExtractionCallback
        // reaches bindVideoResult or onError.
        if (objSocialmodel.getType().equals("2")) { // Only Video
            mExtractor.extract(objSocialmodel.getUrl()).enqueue(mExtractionCallback);
        }
        else if(objSocialmodel.getType().equals("3")){
            objAlert_popup.Dismiss();
            // The image path serves both as the URL suffix and as the saved file name.
            DownloadService.downloadUrl =  Server_Url.DOMAIN +objSocialmodel.getUrl();
            DownloadService.downloadFileName = objSocialmodel.getUrl();
            Toast.makeText(this,"Start Downloading...",Toast.LENGTH_SHORT).show();
            objAddActivity.ShowInterstitial();
            startService(new Intent(this, DownloadService.class));
        }
        objAddActivity.ShowRewarded();
    }
    /**
     * Worked case with 3 entries: from index 1 the index becomes 2, which equals size-1, so Next
     * is hidden; at index 2 the index stays 2 and the last entry loads again.
     */
    void Click_NextButton() {
        PerviousButton.setVisibility(View.VISIBLE);
        if (CurrentPosition < HomeActivity.objSociallist.size() - 1) {
            CurrentPosition = CurrentPosition + 1;
        }
        if (CurrentPosition == HomeActivity.objSociallist.size() - 1) {
            NextButton.setVisibility(View.GONE);
        }
        LoadData(CurrentPosition);
    }
    /**
     * Mirrors Click_NextButton: the index stops at 0, and reaching 0 hides Previous while Next is
     * shown again.
     */
    void Click_PerviousButton() {
        NextButton.setVisibility(View.VISIBLE);
        if (CurrentPosition > 0) {
            CurrentPosition = CurrentPosition - 1;
        }
        if (CurrentPosition == 0) {
            PerviousButton.setVisibility(View.GONE);
        }
        LoadData(CurrentPosition);
    }
    void Click_BackButton() {
        finish();
        // The slide_down/stay transition is also what back presses get, since onBackPressed routes
        // here.
        overridePendingTransition(R.anim.slide_down, R.anim.stay);
    }
    @Override
    public void onBackPressed() {
        Click_BackButton();
    }
    private void onError(Throwable t) {
        t.printStackTrace();
        objAlert_popup.Dismiss();
        Toast.makeText(this, "It failed to extract. So sad", Toast.LENGTH_SHORT).show();
    }
    /**
     * Only the best available quality stream is used; when the extractor yields none, the user
     * gets a popup instead of a download.
     */
    private void bindVideoResult(final YouTubeExtractionResult result) {
        Log.e("OnSuccess", "Download Url : " + result.getBestAvailableQualityVideoUri() );
        objAlert_popup.Dismiss();
        if (result.getBestAvailableQualityVideoUri() != null) {
            DownloadService.downloadUrl = result.getBestAvailableQualityVideoUri().toString();
            // The url of a type "2" entry is the YouTube id, so the file is saved as "<id>.mp4".
            DownloadService.downloadFileName = objSocialmodel.getUrl() + ".mp4";
            Toast.makeText(this, "Download Starts...", Toast.LENGTH_SHORT).show();
            objAddActivity.ShowInterstitial();
            startService(new Intent(this, DownloadService.class));
        }
        else {
            objAlert_popup.Show("Unable to Download this video", "OK");
        }
    }
    /**
     * On Android 6.0 and later, when read or write storage permission is missing, only the request
     * (code 100) is made and the folder is not set up on this call. Otherwise
     * DownloadService.Video_file is pointed at "Dare/videos" under external storage, and mkdirs
     * creates any missing parent folders.
     */
    private void CreateDirectoryForPictures() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            DownloadService.Video_file = new File(Environment.getExternalStorageDirectory(), "Dare/videos");
            if (!DownloadService.Video_file.exists()) {
                DownloadService.Video_file.mkdirs();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending interstitial so it cannot run after the activity has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts one interstitial to run 200000 ms, that is 200 seconds, after the screen opens;
     * handler is kept so onDestroy can cancel it.
     */
    void Show_Adddelay() {
        try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    objAddActivity.ShowInterstitial();
                }
            }, 200000);
        } catch (NullPointerException ex) {
        } catch (Exception ex) {
        }
    }
}
