/*
 * Process-wide entry point for ads. It is a singleton built by the static init and holds one
 * manager per platform (codes 1 and 3) made through AdsFactory, either of which may be null.
 * Lifecycle calls go to every manager that exists. Loads and shows go to just one, chosen through
 * currentPlatform, which alternates between the platforms when QQ is present and enabled and
 * info.autoSwitch is set. Call init(Context, boolean) first, then the instance init() to start the
 * SDKs, and destroy() at the end, which also clears the singleton.
 */
package com.galreria.ads;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.galreria.framework.AppResources;
import com.galreria.util.ResourceUtils;
import com.galreria.widget.dialog.MessageDialog;

import java.util.ArrayList;

public class AppAdsManager {

    /**
     * Null until the static init runs, and null again after destroy; getInstance returns it as is.
     */
    private static AppAdsManager instance;

    private int currentType = 2;
    /**
     * Shared by showAd, loadAd and createBanner, so each call sees the choice left by the one
     * before.
     */
    private int currentPlatform = 1;

    private Context context;
    private AdsBaseManager admobManager;
    private AdsBaseManager qqManager;

    private AppAdsManager(Context ctx, boolean testMode) {
        context = ctx;
        admobManager = AdsFactory.create(1, ctx, testMode);
        qqManager = AdsFactory.create(3, ctx, testMode);
        Log.i("AdsBaseManager", "mAdmobManager:" + admobManager);
        Log.i("AdsBaseManager", "mQQManager:" + qqManager);
    }

    /**
     * Each call replaces any earlier instance without destroying its managers.
     */
    public static void init(Context context, boolean testMode) {
        instance = new AppAdsManager(context, testMode);
    }

    public static void destroy() {
        if (instance != null) {
            instance.destroyAds();
        }
        instance = null;
    }

    public static AppAdsManager getInstance() {
        return instance;
    }

    public void init() {
        if (admobManager != null) {
            admobManager.init();
        }
        if (qqManager != null) {
            qqManager.init();
        }
    }

    public void pause() {
        if (admobManager != null) {
            admobManager.pause();
        }
        if (qqManager != null) {
            qqManager.pause();
        }
    }

    public boolean hasQq() {
        return qqManager != null;
    }

    public boolean isQqEnabled() {
        return hasQq() && qqManager.isEnabled();
    }

    /**
     * A fixed list; nothing here checks or requests these permissions.
     */
    public ArrayList<String> getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    /**
     * Alternates request kinds on the shared currentType and overwrites info.type. Starting from
     * 2, the first call sets type 1 and loads, the next sets type 2 and shows, and so on.
     */
    public void toggleAd(AppAdsInfo info) {
        if (currentType == 1) {
            currentType = 2;
            info.type = currentType;
            showAd(info);
        } else {
            currentType = 1;
            info.type = currentType;
            loadAd(info);
        }
    }

    /**
     * With QQ enabled and autoSwitch set, currentPlatform is flipped before use, so starting from
     * 1 the first show goes to platform 3 and the next to 1. Without autoSwitch, info.platform is
     * taken as is. With QQ absent or disabled, platform 1 is forced.
     */
    public void showAd(AppAdsInfo info) {
        if (isQqEnabled()) {
            if (info.autoSwitch) {
                if (currentPlatform == 1) {
                    currentPlatform = 3;
                } else if (currentPlatform == 3) {
                    currentPlatform = 1;
                }
            } else {
                currentPlatform = info.platform;
            }
        } else {
            currentPlatform = 1;
        }
        // Falls back to the other platform when the chosen manager is null. With both null, the
        // value ends at 1 and nothing is shown.
        if (currentPlatform == 1 && admobManager == null) {
            currentPlatform = 3;
        }
        if (currentPlatform == 3 && qqManager == null) {
            currentPlatform = 1;
        }
        // A code from info.platform other than 1 or 3 matches neither branch, so nothing is shown.
        if (currentPlatform == 1) {
            if (admobManager != null) {
                admobManager.showAd(info);
            }
        } else if (currentPlatform == 3) {
            if (qqManager != null) {
                qqManager.showAd(info);
            }
        }
    }

    /**
     * Chooses the platform by the same rules as showAd and shares currentPlatform with it. With
     * autoSwitch on, loads and shows alternate together: from 1, a load goes to platform 3 and a
     * following show goes to 1.
     */
    public void loadAd(AppAdsInfo info) {
        if (isQqEnabled()) {
            if (info.autoSwitch) {
                if (currentPlatform == 1) {
                    currentPlatform = 3;
                } else if (currentPlatform == 3) {
                    currentPlatform = 1;
                }
            } else {
                currentPlatform = info.platform;
            }
        } else {
            currentPlatform = 1;
        }
        if (currentPlatform == 1 && admobManager == null) {
            currentPlatform = 3;
        }
        if (currentPlatform == 3 && qqManager == null) {
            currentPlatform = 1;
        }
        if (currentPlatform == 1) {
            if (admobManager != null) {
                admobManager.loadAd(info);
            }
        } else if (currentPlatform == 3) {
            if (qqManager != null) {
                qqManager.loadAd(info);
            }
        }
    }

    /**
     * 创建横排Banner
     *
     * @param platform     广告厂商. 1: admob, 3: qq
     * @param vgContainer  容器
     * @param bannerLayout 布局参数
     * @return 广告 View, 可能为 null
     */
    public AppBannerAdsView createBanner(int platform, ViewGroup vgContainer,
                                         ViewGroup.LayoutParams bannerLayout) {
        // A request for QQ when it is absent or disabled is sent to Admob instead. Only the
        // platform argument decides which manager builds the banner.
        if (!isQqEnabled() && platform == 3) {
            platform = 1;
        }
        // These checks change the shared currentPlatform that later showAd and loadAd calls start
        // from, not the platform used for this banner.
        if (currentPlatform == 1 && admobManager == null) {
            currentPlatform = 3;
        }
        if (currentPlatform == 3 && qqManager == null) {
            currentPlatform = 1;
        }
        if (platform == 1) {
            if (admobManager != null) {
                return admobManager.createBannerView(vgContainer, bannerLayout);
            }
        } else if (platform == 3) {
            if (qqManager != null) {
                return qqManager.createBannerView(vgContainer, bannerLayout);
            }
        }
        // Reached when the chosen manager is null or the code is neither 1 nor 3.
        return null;
    }

    public void resume() {
        if (admobManager != null) {
            admobManager.resume();
        }
        if (qqManager != null) {
            qqManager.resume();
        }
    }

    public void stop() {
        if (admobManager != null) {
            admobManager.stop();
        }
        if (qqManager != null) {
            qqManager.stop();
        }
    }

    public void destroyAds() {
        if (admobManager != null) {
            admobManager.onDestroy();
        }
        if (qqManager != null) {
            qqManager.onDestroy();
        }
    }

    /**
     * The dialog carries only a cancel button.
     */
    public void showAdsDialog() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(AppResources.string.settings_ad);
        dialog.setMessage(AppResources.string.settings_ad_context);
        dialog.addButton(MessageDialog.BUTTON_NEGATIVE, ResourceUtils.getString(AppResources.string.cancel));
        dialog.show();
    }

}
