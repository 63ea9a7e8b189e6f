/*
 * Admob rewarded-video callbacks tied to one AppAdsInfo; most of them only log. A load may trigger
 * a show, a close starts the next load, and load results set or clear the manager's rewardFailed
 * flag.
 */
package com.galreria.ads;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardAdListener implements RewardedVideoAdListener {
    final AdsAdmobManager manager;
    final AppAdsInfo info;

    RewardAdListener(AdsAdmobManager manager, AppAdsInfo info) {
        this.manager = manager;
        this.info = info;
    }

    public void onRewardedVideoAdLoaded() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdLoaded");
        if (info.showLoadFinish) {
            // Goes through showAd rather than showing the video directly. A loaded interstitial
            // therefore takes priority, and the 30-second spacing still applies.
            manager.showAd(info);
        }
        manager.rewardFailed = false;
    }

    public void onRewardedVideoAdOpened() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdOpened");
    }

    public void onRewardedVideoStarted() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoStarted");
    }

    public void onRewardedVideoAdClosed() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdClosed");
        // Requests the next video once this one closes; loadReward does nothing if one is already
        // loaded.
        manager.loadReward();
    }

    public void onRewardedVideoAdLeftApplication() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdLeftApplication");
    }

    public void onRewardedVideoAdFailedToLoad(int error) {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoAdFailedToLoad : " + error);
        manager.rewardFailed = true;
    }

    public void onRewardedVideoCompleted() {
        Log.i("AdsBaseManager", "Admob reward onRewardedVideoCompleted");
    }
}
