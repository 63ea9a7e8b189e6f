/*
 * Admob callbacks for one banner. A successful load makes the AdView and its wrapper visible, and
 * a failed one takes the wrapper out of layout with GONE.
 */
package com.galreria.ads;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class BannerAdListener extends AdListener {
    final AdsAdmobManager manager;
    final AdView adView;
    final AppBannerAdsView bannerView;

    BannerAdListener(AdsAdmobManager manager, AdView adView, AppBannerAdsView bannerView) {
        this.manager = manager;
        this.adView = adView;
        this.bannerView = bannerView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.i("AdsBaseManager", "admob banner onAdLoaded");
        adView.setVisibility(View.VISIBLE);
        // This also brings back a wrapper hidden by its close button, since it runs on every
        // onAdLoaded call.
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int error) {
        super.onAdFailedToLoad(error);
        bannerView.setVisibility(View.GONE);
        Log.i("AdsBaseManager", "admob banner onAdFailedToLoad : " + error);
    }
}
