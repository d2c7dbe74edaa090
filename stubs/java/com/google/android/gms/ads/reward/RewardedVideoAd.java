// Stand-in for Google Mobile Ads: counts as loaded once loadAd is called; show() shows nothing and closes at once.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd
{
    private RewardedVideoAdListener objListener;
    private boolean Loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        objListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest)
    {
        Loaded = true;
        if (objListener != null)
        {
            objListener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded()
    {
        return Loaded;
    }

    public void show()
    {
        if (objListener != null)
        {
            objListener.onRewardedVideoAdClosed();
        }
    }
}
