// Stand-in for com.google.android.gms.ads.MobileAds (Google Play services ads, not served):
// the SDK entry point; it starts nothing and hands out the reward video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * SDK entry point.
 */
public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Nothing to start: the stand-in service has no state.
     */
    public static void initialize(Context context, String applicationId) {
    }

    /**
     * One reward video ad per process, as the SDK gives.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
