// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served by Maven
// Central). Only the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
