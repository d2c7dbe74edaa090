/*
 * Wraps an interstitial ad and a rewarded video ad for one Activity. The Activity constructor
 * creates both ads and starts loading them. ShowInterstitial and ShowRewarded show an ad that is
 * already loaded; if it is not, they request a new load and try once more after three seconds. The
 * object registers itself as the rewarded-ad listener, and every callback it receives only logs.
 * If the object was made with the no-argument constructor, neither ad exists, and the show methods
 * end in their exception handlers.
 */
package com.rennoto.dare.Activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AddActivity implements RewardedVideoAdListener
{
    /**
     * Created and first loaded in the Activity constructor; stays null when the no-argument
     * constructor is used.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Shared instance from MobileAds.getRewardedVideoAdInstance, with this object set as its
     * listener in loadRewardedVideoAd.
     */
    private RewardedVideoAd mRewardedVideoAd;

    public AddActivity(final Activity objActivity)
    {
        mInterstitialAd = new InterstitialAd(objActivity);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        // The load is requested before the listener is attached, and the listener only logs when
        // the ad is closed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                Log.e("TAG","onAdClosed");
            }
        });

        // Starts the rewarded load as well, so both ad types begin loading as soon as the wrapper
        // is built.
        loadRewardedVideoAd(objActivity);

    }
    public AddActivity() {

    }

    /**
     * Fallback for an interstitial that is not ready: it requests a fresh load and checks again
     * once, 3000 ms later, on the Looper of the calling thread. If the ad is still not loaded
     * then, nothing is shown and no further retry is scheduled.
     */
    void StartNewuser()
    {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (mInterstitialAd.isLoaded())   // shown if loaded by now
                {
                    mInterstitialAd.show();
                }
            }
        },3000);
    }

    /**
     * A ready ad is shown at once; otherwise StartNewuser runs inside the same try block, so an
     * exception there is only printed.
     */
    public void ShowInterstitial()
    {
        try
        {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
            }
            else
            {
                Log.e("TAG","Interstitial Ad did not load");
                StartNewuser();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void loadRewardedVideoAd(Activity objActivity)
    {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(objActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());

    }

    public void ShowRewarded()
    {
        try
        {
            if (mRewardedVideoAd.isLoaded())
            {
                mRewardedVideoAd.show();
            }
            else
            {
                Log.e("TAG","RewardedVideo Ad did not load");
                StartNewuser2();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Same single delayed retry as StartNewuser, applied to the rewarded ad with the same unit ID
     * used in loadRewardedVideoAd.
     */
    void StartNewuser2()
    {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (mRewardedVideoAd.isLoaded())   // shown if loaded by now
                {
                    mRewardedVideoAd.show();
                }
            }
        },3000);
    }

    /**
     * Only logs the reward type and amount; nothing is credited here.
     */
    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        Log.e("TAG","onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        Log.e("TAG","onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e("TAG","onRewardedVideoAdClosed");
    }

    /**
     * The error code i is not included in the log.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
        Log.e("TAG","onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e("TAG","onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("TAG","onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e("TAG","onRewardedVideoStarted");
    }
}
