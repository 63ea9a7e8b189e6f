package com.galreria.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * AdsAdmobManager, A Admob SDK Ads manager.
 *
 */
class AdsAdmobManager extends AdsBaseManager {
    private boolean rewardLoading = false;
    private long lastAdTime;
    private ArrayList<Object> adList;

    public AdsAdmobManager(Context context, boolean testMode) {
        super(context, testMode);
        adList = new ArrayList<>();
    }

    @Override
    public void init() {
    }

    @Override
    public void resume() {
    }

    public void onInfoUpdated(AppAdsInfo info) {
    }

    public void onInfoShown(AppAdsInfo info) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returns true when the last allowed ad was under 30 seconds ago. The first call only records
     * the time and returns false. A skipped call keeps the old timestamp, so the window runs from
     * the last ad let through.
     */
    private boolean isInTimeLimit() {
        if (lastAdTime <= 0) {
            lastAdTime = SystemClock.elapsedRealtime();
        } else {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // 30000 ms is 30 seconds, measured on elapsedRealtime, which is not affected by
            // wall-clock changes.
            if (Math.abs(elapsedRealtime - lastAdTime) < 30000L) {
                Log.i("AdsBaseManager", "skip ads because of time limit");
                return true;
            }
            lastAdTime = elapsedRealtime;
        }
        return false;
    }

    private void prepareAd(AppAdsInfo info) {
    }

    @Override
    public AppBannerAdsView createBannerView(ViewGroup vgContainer, ViewGroup.LayoutParams bannerLayout) {
        return null;
    }

    @Override
    public void showAd(AppAdsInfo info) {
    }

    @Override
    public void loadAd(AppAdsInfo info) {
    }

    @Override
    public void loadAds() {
        loadInterstitial();
        loadReward();
    }

    final void showInterstitial(AppAdsInfo info) {
    }

    private void setupAds() {
    }

    private void setupReward() {
    }


    final void loadInterstitial() {
    }

    final void loadReward() {
    }

}
