// Stand-in for Google Mobile Ads: counts as loaded once loadAd is called; show() shows nothing and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private String AdUnitId;
    private AdListener objAdListener;
    private boolean Loaded = false;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        AdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest)
    {
        Loaded = true;
    }

    public void setAdListener(AdListener adListener)
    {
        objAdListener = adListener;
    }

    public boolean isLoaded()
    {
        return Loaded;
    }

    public void show()
    {
        if (objAdListener != null)
        {
            objAdListener.onAdClosed();
        }
    }
}
