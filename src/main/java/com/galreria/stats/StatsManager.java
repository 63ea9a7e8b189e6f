/*
 * Static front for analytics that picks one StatsTracker at init and forwards lifecycle calls and
 * events to it. The choice depends on AppEnvironment's channel, so AppEnvironment.init should run
 * first. impl is assigned only in init, so onResume, onPause and trackEvent need init to have run.
 */
package com.galreria.stats;

import android.content.Context;

import com.galreria.device.AppEnvironment;
import com.galreria.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class StatsManager {

    private static StatsTracker impl;

    public static void init(Context context) {
        // 1: 默认统计, 2: 友盟统计
        int trackerKind = AppEnvironment.isGooglePlay() ? 1 : 2;
        impl = createImpl(context, trackerKind);
        impl.start();
    }

    private static void ensureInit() {
        if (impl == null) {

        }
    }

    public static void onResume(Context context) {
        ensureInit();
        impl.onResume(context);
    }

    public static void onPause(Context context) {
        ensureInit();
        impl.onPause(context);
    }

    public static void trackEvent(final String eventName, HashMap<String, String> attributes) {
        // The local log hook runs before the event reaches the tracker.
        logEvent(eventName, attributes);
        ensureInit();
        impl.trackEvent(eventName, attributes);
    }

    private static void logEvent(String eventName, HashMap<String, String> attributes) {
    }

    private static StatsTracker createImpl(Context context, int trackerKind) {
        DefaultStatsTracker defaultImpl = null;
        String className = null;
        // Trackers get the application context, so they don't hold on to the Activity that called
        // init.
        Context appContext = context.getApplicationContext();
        switch (trackerKind) {
            case 2:
                className = "com.galreria.umeng.UmengStats";
                break;

            default:
                defaultImpl = new DefaultStatsTracker(appContext);
                break;
        }
        StatsTracker statsTracker = defaultImpl;
        if (StringUtils.isNotEmpty(className)) {
            // The kind-2 tracker is loaded by name and needs a constructor taking a Context.
            // setAccessible lets a non-public one be used. A missing class, missing constructor or
            // failed cast is printed and leaves statsTracker null.
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                statsTracker = (StatsTracker) constructor.newInstance(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a failed reflective load, so the result is never null.
        if (statsTracker == null) {
            statsTracker = new DefaultStatsTracker(appContext);
        }
        return statsTracker;
    }

}
