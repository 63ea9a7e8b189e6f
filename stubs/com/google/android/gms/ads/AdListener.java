// Stand-in for com.google.android.gms.ads.AdListener (Google Play services ads, not served):
// the callback base that the app's banner and interstitial listeners extend.
package com.google.android.gms.ads;

/**
 * Ad callbacks. Every method does nothing; subclasses override what they need.
 */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    /**
     * @param errorCode 3 is the "no fill" answer, the only one this stand-in gives
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
