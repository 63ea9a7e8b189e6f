// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAdListener (Google Play services
// ads, not served): the reward video callbacks that the app's RewardAdListener implements.
package com.google.android.gms.ads.reward;

/**
 * Reward video callbacks.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    /**
     * @param errorCode 3 is the "no fill" answer, the only one this stand-in gives
     */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
