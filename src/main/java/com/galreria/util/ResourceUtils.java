package com.galreria.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.galreria.framework.ActivityStack;

/**
 * Reads resources through the application context, so callers need no Context of their own.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static Context context() {
        return ActivityStack.getAppContext();
    }

    /**
     * Returns null, instead of throwing, when the string does not exist.
     */
    public static String getString(int id) {
        try {
            return context().getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getColor(int id) {
        Context context = context();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return context().getDrawable(id);
    }

    public static int getInteger(int id) {
        return context().getResources().getInteger(id);
    }

    /**
     * A dimension in whole pixels, rounded as {@link Resources#getDimensionPixelSize} does.
     */
    public static int getDimen(int id) {
        return context().getResources().getDimensionPixelSize(id);
    }

    /**
     * Plain colour drawable that shows activeColor while selected or pressed and normalColor
     * otherwise.
     */
    public static StateListDrawable createStateDrawable(int normalColor, int activeColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(activeColor));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(activeColor));
        drawable.addState(new int[0], new ColorDrawable(normalColor));
        return drawable;
    }
}
