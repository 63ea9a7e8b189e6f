/*
 * Gathers app and device details once into static fields: the version and distribution channel
 * from the package manager, build fields from Build, and a random device id kept in Preferences.
 * init must run before the getters return real data. Until then getAppInfo returns null and
 * isGooglePlay returns true. StatsManager reads isGooglePlay, so this init should come first.
 */
package com.galreria.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.galreria.util.Preferences;
import com.galreria.util.StringUtils;

import java.util.UUID;

public class AppEnvironment {

    private static AppInfo appInfo;
    private static DeviceInfo deviceInfo;

    public static void init(Context context) {
        appInfo = new AppInfo();
        PackageInfo packageInfo;
        String versionName;
        int versionCode;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null PackageInfo gets its own fallback version pair, separate from the pair used
            // when a lookup throws.
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } else {
                versionName = "2.6.0";
                versionCode = 10;
            }
            // Anything thrown in this block, such as an unknown package or a null metaData bundle,
            // lands in the catch. The catch replaces both version values and leaves the channel
            // unset.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String channel = metaData.getString("UMENG_CHANNEL");
            appInfo.marketChannel = channel;
        } catch (Throwable e) {
            versionName = "1.1.0";
            versionCode = 2;
        }
        // A missing or empty channel becomes "market_gp", the value isGooglePlay matches.
        if (StringUtils.isEmpty(appInfo.marketChannel)) {
            appInfo.marketChannel = "market_gp";
        }
        appInfo.versionCode = versionCode;
        appInfo.versionName = versionName;
        appInfo.packageName = context.getPackageName();

        deviceInfo = new DeviceInfo();
        deviceInfo.release = Build.VERSION.RELEASE;
        deviceInfo.sdkInt = Build.VERSION.SDK_INT;
        deviceInfo.model = Build.MODEL;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        // os
        deviceInfo.osName = "android";
        deviceInfo.brand = "null";
        deviceInfo.product = "null";
        deviceInfo.hardware = "null";
        // 生成一个UUID串
        UUID uuid = new UUID(deviceInfo.osName.hashCode(), ((long) deviceInfo.brand.hashCode() << 32) | deviceInfo.hardware.hashCode());
        deviceInfo.uuid = uuid.toString();
        // Created once and stored under "UUid", so later launches reuse it until preferences are
        // cleared.
        String deviceId = Preferences.getString("UUid", null);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            Preferences.putString("UUid", deviceId);
        }
        deviceInfo.deviceId = deviceId;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static boolean isGooglePlay() {
        if (appInfo == null) {
            return true;
        }
        // The match ignores case, so "MARKET_GP" also counts.
        return "market_gp".equalsIgnoreCase(appInfo.marketChannel);
    }
}
