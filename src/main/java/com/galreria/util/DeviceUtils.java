package com.galreria.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display cutout and status bar helpers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True when the device's display has a cutout (notch). Works before setContentView, since it
     * asks the display (API 29+) or the system's built-in cutout setting (API 28) rather than the
     * window insets. Always false below API 28.
     */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Resources res = Resources.getSystem();
            int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            return id != 0 && !TextUtils.isEmpty(res.getString(id));
        }
        return false;
    }

    /**
     * Lays the window out from the top edge of the screen, into the cutout area (API 28+), under a
     * transparent status bar. Views at the top then need {@link #getStatusBarHeight} as margin.
     */
    public static void setImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * True when top bars must be pushed down by the status bar height: from KitKat on, the app's
     * full-screen windows are drawn under a translucent status bar.
     */
    public static boolean needsStatusBarPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The system's status bar height in pixels, or 24dp when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, res.getDisplayMetrics());
    }
}
