// Stand-in for Google Mobile Ads: the listener of an interstitial ad.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
