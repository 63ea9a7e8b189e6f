package com.galreria.framework;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide record of the running ActivityEx screens (newest last), the application context
 * and the flag that lets ads show once the first screen has resumed.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private static Context appContext;
    private static boolean adsAllowed;

    private final ArrayList<Activity> activities = new ArrayList<>();

    static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = new ActivityStack();
        adsAllowed = false;
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isAdsAllowed() {
        return adsAllowed;
    }

    public static void allowAds() {
        adsAllowed = true;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created screen that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
