/*
 * Base type for one ad platform's manager. AppAdsManager holds one per platform and forwards
 * lifecycle calls, load and show requests, and banner creation to it. Subclasses must implement
 * init, loadAd, showAd and createBannerView, while the lifecycle hooks and loadAds default to
 * doing nothing.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * AdsBaseManager 为ad管理的基类.
 *
 */
abstract class AdsBaseManager {

    protected Context context;
    protected boolean enabled = true;
    protected boolean showing = false;
    /**
     * The constructor always overwrites this default with the value it is given.
     */
    protected boolean testMode = true;

    /**
     * Set by the full-screen ad listeners when a load fails and cleared when one succeeds, or by
     * the reset methods below.
     */
    protected boolean rewardFailed = false;
    protected boolean interstitialFailed = false;


    public AdsBaseManager(Context ctx, boolean testMode) {
        context = ctx;
        this.testMode = testMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    abstract public void init();

    ///////////////////////////////////////////////////////////////////////////////
    // app life cycle
    ///////////////////////////////////////////////////////////////////////////////

    protected void onDestroy() {
    }

    protected void stop() {
    }

    protected void resume() {
    }

    public void pause() {
    }

    public void resetRewardFailed() {
        rewardFailed = false;
    }

    public void resetInterstitialFailed() {
        interstitialFailed = false;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // ad actions
    ///////////////////////////////////////////////////////////////////////////////

    public abstract void loadAd(AppAdsInfo info);

    public abstract void showAd(AppAdsInfo info);

    public void loadAds() {

    }

    public abstract AppBannerAdsView createBannerView(ViewGroup vgContainer, ViewGroup.LayoutParams bannerLayout);


}
