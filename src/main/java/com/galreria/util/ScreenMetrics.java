package com.galreria.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once from the system display metrics when the class is first used.
 * The app runs in portrait, so the values do not change afterwards.
 */
public final class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private ScreenMetrics() {
    }
}
