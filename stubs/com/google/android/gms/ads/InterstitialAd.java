// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Play services ads, not served):
// a full-screen ad that is never filled, so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial ad. Every {@link #loadAd(AdRequest)} ends in {@code onAdFailedToLoad(3)} on the
 * main thread; {@link #isLoaded()} is always false and {@link #show()} does nothing.
 */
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

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
