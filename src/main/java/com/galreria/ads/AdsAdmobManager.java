package com.galreria.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * AdsAdmobManager, A Admob SDK Ads manager.
 *
 */
class AdsAdmobManager extends AdsBaseManager {
    // The project holds no ad ids of its own. These are Google's published sample ids, which only
    // ever serve test ads.
    private static final String APP_ID = "ca-app-pub-3940256099942544~3347511713";
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARD_ID = "ca-app-pub-3940256099942544/5224354917";

    private boolean rewardLoading = false;
    private long lastAdTime;
    /**
     * The banner AdViews made by createBannerView, for pause, resume and destroy.
     */
    private ArrayList<Object> adList;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardAd;

    public AdsAdmobManager(Context context, boolean testMode) {
        super(context, testMode);
        adList = new ArrayList<>();
    }

    @Override
    public void init() {
        MobileAds.initialize(context, APP_ID);
        setupAds();
        setupReward();
    }

    @Override
    public void resume() {
        for (Object ad : adList) {
            if (ad instanceof AdView) {
                ((AdView) ad).resume();
            }
        }
    }

    public void onInfoUpdated(AppAdsInfo info) {
    }

    public void onInfoShown(AppAdsInfo info) {
    }

    @Override
    public void stop() {
        for (Object ad : adList) {
            if (ad instanceof AdView) {
                ((AdView) ad).pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Object ad : adList) {
            if (ad instanceof AdView) {
                ((AdView) ad).destroy();
            }
        }
        adList.clear();
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (rewardAd != null) {
            rewardAd.destroy(context);
            rewardAd = null;
        }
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

    /**
     * Gives both full-screen ads listeners bound to info, so an ad loaded for it is shown at once
     * when info.showLoadFinish is set.
     */
    private void prepareAd(AppAdsInfo info) {
        setupAds();
        setupReward();
        interstitialAd.setAdListener(new InterstitialAdListener(this, info));
        rewardAd.setRewardedVideoAdListener(new RewardAdListener(this, info));
    }

    /**
     * Adds a banner (an AdView inside an AppBannerAdsView) to vgContainer and loads it.
     * BannerAdListener shows the banner when an ad arrives and hides it when none does.
     */
    @Override
    public AppBannerAdsView createBannerView(ViewGroup vgContainer, ViewGroup.LayoutParams bannerLayout) {
        releaseRemovedBanners();
        Context ctx = vgContainer.getContext();
        AppBannerAdsView bannerView = new AppBannerAdsView(ctx);
        AdView adView = new AdView(ctx);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        adView.setAdListener(new BannerAdListener(this, adView, bannerView));
        bannerView.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        vgContainer.addView(bannerView, bannerLayout);
        adList.add(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return bannerView;
    }

    /**
     * Destroys the banners whose wrapper was taken out of its container (a refresh clears the
     * container before asking for a new banner).
     */
    private void releaseRemovedBanners() {
        Iterator<Object> iterator = adList.iterator();
        while (iterator.hasNext()) {
            Object ad = iterator.next();
            if (ad instanceof AdView) {
                AdView adView = (AdView) ad;
                ViewGroup bannerView = (ViewGroup) adView.getParent();
                if (bannerView == null || bannerView.getParent() == null) {
                    adView.destroy();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shows the interstitial if one is loaded, else the reward video if one is loaded. With
     * neither ready it loads both, and info.showLoadFinish then decides whether the first to
     * arrive is shown. Shows are spaced by isInTimeLimit.
     */
    @Override
    public void showAd(AppAdsInfo info) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showInterstitial(info);
        } else if (rewardAd != null && rewardAd.isLoaded()) {
            if (!isInTimeLimit()) {
                rewardAd.show();
            }
        } else {
            loadAd(info);
        }
    }

    @Override
    public void loadAd(AppAdsInfo info) {
        prepareAd(info);
        loadAds();
    }

    @Override
    public void loadAds() {
        loadInterstitial();
        loadReward();
    }

    final void showInterstitial(AppAdsInfo info) {
        if (interstitialAd != null && interstitialAd.isLoaded() && !isInTimeLimit()) {
            interstitialAd.show();
        }
    }

    private void setupAds() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        }
    }

    private void setupReward() {
        if (rewardAd == null) {
            rewardAd = MobileAds.getRewardedVideoAdInstance(context);
        }
    }


    /**
     * Does nothing before setup or while an interstitial is already loaded.
     */
    final void loadInterstitial() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Does nothing before setup or while a reward video is already loaded.
     */
    final void loadReward() {
        if (rewardAd != null && !rewardAd.isLoaded()) {
            rewardAd.loadAd(REWARD_ID, new AdRequest.Builder().build());
        }
    }

}
