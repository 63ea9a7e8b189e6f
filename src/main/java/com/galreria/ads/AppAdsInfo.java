/*
 * Request options passed from AppAdsManager down to a platform manager and held by that manager's
 * listeners.
 */
package com.galreria.ads;

/**
 * AppAdsInfo.调用ad时需要设置的信息.
 */
public class AppAdsInfo {
    public int platform = 1;  // 使用的广告平台
    public boolean autoSwitch = true;   // 是否自动切换平台
    public boolean forceReload = false;
    public boolean showLoadFinish = false;  // 是否在加载完成后显示广告

    /**
     * Package-private: only code in this package sets it, as AppAdsManager.toggleAd does with 1 or
     * 2.
     */
    int type = 1;  // 广告类型

    public AppAdsInfo() {
    }

    /**
     * Copies all five fields, so later changes to the source do not reach the copy.
     */
    public AppAdsInfo(AppAdsInfo info) {
        platform = info.platform;
        showLoadFinish = info.showLoadFinish;
        type = info.type;
        forceReload = info.forceReload;
        autoSwitch = info.autoSwitch;
    }

    @Override
    public String toString() {
        return "platform:" + platform + ", type:" + type + ", showLoadFinish:" + showLoadFinish;
    }
}
