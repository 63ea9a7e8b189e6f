/*
 * Admob interstitial callbacks tied to one AppAdsInfo. A load shows the ad at once when
 * info.showLoadFinish is set, and each load result is recorded in the manager's interstitialFailed
 * flag.
 */
package com.galreria.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final AdsAdmobManager manager;
    final AppAdsInfo info;

    InterstitialAdListener(AdsAdmobManager manager, AppAdsInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i("AdsBaseManager", "Admob InterstitialAd onAdLoaded");
        if (info.showLoadFinish) {
            // showInterstitial still keeps the 30-second spacing, so an ad loaded too soon after
            // the last show stays loaded for a later showAd.
            manager.showInterstitial(info);
        }
        manager.interstitialFailed = false;
    }

    @Override
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        Log.i("AdsBaseManager", "Admob InterstitialAd onAdFailedToLoad : " + error);
        manager.interstitialFailed = true;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.i("AdsBaseManager", "Admob InterstitialAd onAdClosed");
        // Starts loading the next interstitial once the shown one closes, so a later showAd can
        // find one ready.
        manager.loadInterstitial();
    }
}
