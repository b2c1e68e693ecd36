// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served by
// Maven Central). A stand-in serves no ads, so a load never completes and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "loadAd " + adUnitId + ": no ads are served");
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is ever loaded, so there is nothing to show and the listener is never called.
     */
    public void show() {
        Log.w("InterstitialAd", "show " + adUnitId + ": not loaded");
    }
}
