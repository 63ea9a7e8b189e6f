// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Play services ads, not
// served): a reward video ad that is never filled.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Reward video ad, obtained from MobileAds.getRewardedVideoAdInstance. Every load ends in
 * {@code onRewardedVideoAdFailedToLoad(3)} on the main thread; {@link #isLoaded()} is always false
 * and {@link #show()} does nothing. After {@link #destroy(Context)} no callback arrives.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (current != null) {
                    current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
