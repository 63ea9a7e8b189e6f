package com.galreria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galreria.framework.ActivityStack;

/**
 * App-wide string settings, kept in one SharedPreferences file of the application context.
 */
public final class Preferences {

    private static final String NAME = "app_preferences";

    private Preferences() {
    }

    private static SharedPreferences prefs() {
        return ActivityStack.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * Written asynchronously; later reads in this process see the new value at once.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
