package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial: the ad network is not rebuilt here. A request is
 * accepted and never fills, so no ad is ever loaded and show() has nothing to show.
 */
public class InterstitialAd {

    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Never loads, unlike the real ad, which fetches one and then reports isLoaded() true.
        mLoaded = false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
    }
}
