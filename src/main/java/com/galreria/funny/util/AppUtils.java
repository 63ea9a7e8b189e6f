/*
 * Static helpers for app entries and their views: comparators for sorting AppInfo, launching and
 * uninstalling packages, show and hide animations, and turning icons into fixed-size bitmaps. The
 * animation helpers call the listener's onAnimationEnd(null) at once when the view is already in
 * the target state, so callers get a completion callback on either path. Icon rendering shares a
 * lazily sized square, a Rect and a Canvas, guarded by locking drawCanvas; wrapBitmap reads the
 * same size, which is set only after renderIcon has run once.
 */
package com.galreria.funny.util;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galreria.ads.admob.R;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.widget.IconDrawable;
import com.galreria.util.ResourceUtils;

import java.text.Collator;
import java.util.Comparator;

public class AppUtils {

    /**
     * Sorts ascending by installTime; the raw Comparator casts both arguments, so anything but
     * AppInfo throws ClassCastException.
     */
    public static class OrderComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            return compareOrder((AppInfo) a, (AppInfo) b);
        }

        public int compareOrder(AppInfo a, AppInfo b) {
            // Comparing with > and < rather than subtracting keeps the sign correct however far
            // apart the two times are.
            return (a.installTime > b.installTime) ? 1 :
                    (a.installTime < b.installTime) ? -1 : 0;
        }
    }

    public static class LabelComparator implements Comparator {
        /**
         * Collator for the default locale at construction, so labels sort in that locale's order
         * and not by raw character code.
         */
        private Collator collator = Collator.getInstance();

        @Override
        public int compare(Object a, Object b) {
            return compareLabels((AppInfo) a, (AppInfo) b);
        }

        public final int compareLabels(AppInfo a, AppInfo b) {
            return collator.compare(a.label, b.label);
        }
    }

    // uninstall the package
    public static void uninstallPackage(Context context, String pkgName) {
        // The package: URI with ACTION_DELETE opens the system uninstall screen; if it cannot be
        // started, the error is printed and ignored.
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        try {
            context.startActivity(uninstallIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null info is ignored. The intent names the exact package and activity, and NEW_TASK lets
     * it start from a context that is not an Activity.
     */
    public static void launchActivity(Context context, AppInfo info) {
        if (info != null) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.setClassName(info.packageName, info.activityName);
            try {
                context.startActivity(i);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An already visible view is set to full height at once; otherwise it becomes visible at scale
     * 0 and grows to 1 over 350 ms.
     */
    public static void expandScaleY(final View view, Animator.AnimatorListener listener) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setScaleY(1f);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            view.setScaleY(0f);
            view.animate().scaleY(1f).setDuration(350)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(listener);
        }
    }

    public static void collapseScaleY(final View view, Animator.AnimatorListener listener) {
        // Only INVISIBLE counts as already collapsed, so a GONE view is made visible and animated
        // down, ending INVISIBLE.
        if (view.getVisibility() == View.INVISIBLE) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            view.setScaleY(1f);
            // The end action runs only if the animation ends normally, so a cancelled collapse
            // leaves the view visible.
            view.animate().scaleY(0f).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(listener)
                    .withEndAction(new Runnable() {
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    public static void slideIn(View view) {
        slideIn(view, null);
    }

    public static void slideIn(final View view, Animator.AnimatorListener listener) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setTranslationY(0);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else {
            // Height is read before the animation, so a view not yet laid out has height 0 and
            // appears without moving; with height 120 it slides from -120 to 0 over 350 ms.
            final int height = view.getHeight();
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(-height);
            view.animate().translationY(0).setDuration(350).setListener(listener)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public static void slideOut(View view) {
        slideOut(view, null);
    }

    public static void slideOut(final View view, Animator.AnimatorListener listener) {
        if (view.getVisibility() == View.INVISIBLE) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else {
            // Slides up by its own height over 300 ms and becomes INVISIBLE, leaving translationY
            // at -height until slideIn resets it.
            final int height = view.getHeight();
            view.setVisibility(View.VISIBLE);
            view.animate().translationY(-height).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(listener)
                    .withEndAction(new Runnable() {
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    public static void fadeIn(View view) {
        fadeIn(view, null);
    }

    public static void fadeIn(final View view, Animator.AnimatorListener listener) {
        if (view.getVisibility() == View.VISIBLE) {
            // Stops a running fade-out first, so its end action cannot hide the view afterwards.
            view.animate().cancel();
            view.setAlpha(1);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Alpha is set to 0 before the view becomes visible, so it never flashes at full opacity.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(350).setListener(listener)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public static void fadeOut(View view) {
        fadeOut(view, null);
    }

    public static void fadeOut(final View view, Animator.AnimatorListener listener) {
        if (view.getVisibility() == View.INVISIBLE) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else {
            // Starts from full alpha, fades to 0 over 300 ms and ends INVISIBLE; fadeIn resets
            // alpha when showing it again.
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(0).setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(listener)
                    .withEndAction(new Runnable() {
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    /**
     * Clamp value within the inclusive range [min, max]
     */
    public static float clamp(float value, float min, float max) {
        // For example clamp(5, 0, 3) gives min(3, 5) = 3, then max(0, 3) = 3; if min is greater
        // than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * -1 marks the size as not yet read; renderIcon fills both from the space_50 dimension the
     * first time it runs.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    /**
     * Shared scratch objects, used only while holding the drawCanvas lock in renderIcon.
     */
    private static final Rect tmpRect = new Rect();
    private static final Canvas drawCanvas = new Canvas();

    /**
     * Makes the icon square, with both sides equal to the space_50 dimension.
     */
    private static void initIconSize() {
        iconWidth = iconHeight = ResourceUtils.getDimen(R.dimen.space_50);
    }

    /**
     * Returns null for a null icon; otherwise always returns a new iconWidth by iconHeight bitmap
     * with the icon centered and scaled to fit.
     */
    public static Bitmap renderIcon(Context context, Drawable icon) {
        Bitmap ret = null;
        if (icon != null) {
            synchronized (drawCanvas) {
                if (iconWidth == -1) {
                    initIconSize();
                }
                int width = iconWidth;
                int height = iconHeight;

                if (icon instanceof PaintDrawable) {
                    // A PaintDrawable gets the target size as its intrinsic size, so the fit below
                    // fills the whole square.
                    PaintDrawable painter = (PaintDrawable) icon;
                    painter.setIntrinsicWidth(width);
                    painter.setIntrinsicHeight(height);
                } else if (icon instanceof BitmapDrawable) {
                    // Ensure the bitmap has a density.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // The intrinsic size read below depends on this density, so a bitmap without
                    // one is sized against the display.
                    if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                        bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                    }
                }

                // Fit the icon into the target size keeping its aspect ratio.
                int sourceWidth = icon.getIntrinsicWidth();
                int sourceHeight = icon.getIntrinsicHeight();
                // A zero or negative intrinsic size skips the fit and fills the square. With a 100
                // px target and a 200 by 100 source, the ratio is 2.0, so height becomes 50, and
                // the icon is drawn from (0, 25) to (100, 75).
                if (sourceWidth > 0 && sourceHeight > 0) {
                    float ratio = (float) sourceWidth / sourceHeight;
                    if (sourceWidth > sourceHeight) {
                        height = (int) (width / ratio);
                    } else if (sourceHeight > sourceWidth) {
                        width = (int) (height * ratio);
                    }
                }

                // These locals shadow the static fields: the bitmap is the full square, while
                // width and height are the fitted icon size.
                final int iconWidth = AppUtils.iconWidth;
                final int iconHeight = AppUtils.iconHeight;
                ret = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = drawCanvas;
                canvas.setBitmap(ret);

                final int left = (iconWidth - width) / 2;
                final int top = (iconHeight - height) / 2;

                // The caller's bounds are saved and restored, so rendering leaves the drawable as
                // it was.
                tmpRect.set(icon.getBounds());
                icon.setBounds(left, top, left + width, top + height);
                icon.draw(canvas);
                icon.setBounds(tmpRect);

                // Detaching the bitmap keeps the shared canvas from holding the returned bitmap.
                canvas.setBitmap(null);
            }
        }
        return ret;
    }

    private static void setIconBounds(Drawable icon) {
        // Uses the shared icon size, which stays at -1 by -1 until renderIcon has run once.
        icon.setBounds(0, 0, iconWidth, iconHeight);
    }

    /**
     * Convert bitmap to drawable.
     */
    public static IconDrawable wrapBitmap(Bitmap bitmap) {
        IconDrawable ret = new IconDrawable(bitmap);
        ret.setFilterBitmap(true);
        setIconBounds(ret);
        return ret;
    }

    /**
     * Unlike renderIcon, this uses a fresh Canvas, takes no lock and leaves the drawable's bounds
     * changed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic width, which reports -1, falls back to the space_60
        // dimension; a missing height then copies the width, giving a square.
        if (width <= 0) {
            width = ResourceUtils.getDimen(R.dimen.space_60);
        }
        if (height <= 0) {
            height = width;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadIconBitmap(Context context, AppInfo info) {
        // Returns null when no icon could be loaded, since renderIcon passes a null icon through.
        return renderIcon(context, getAppIcon(context, info));
    }

    // load the activity icon, falling back to the application icon
    public static Drawable getAppIcon(Context context, AppInfo info) {
        PackageManager pManager = context.getPackageManager();
        Drawable icon = null;
        try {
            // A missing package or activity throws here; the error is printed and the lookups
            // below are tried instead.
            icon = pManager.getActivityIcon(new ComponentName(info.packageName, info.activityName));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The resource lookup is tried only with a package name and a non-zero icon id.
        if (icon == null && info.packageName != null && info.iconResId != 0) {
            icon = pManager.getDrawable(info.packageName, info.iconResId, null);
        }
        if (icon != null) {
            // Only icons found by the two lookups above get the current user's badge; the
            // application icon loaded below is returned without one.
            icon = pManager.getUserBadgedIcon(icon, android.os.Process.myUserHandle());
        } else {
            try {
                // If this lookup also throws, the error is printed and null is returned.
                ApplicationInfo ai = pManager.getApplicationInfo(info.packageName, 0);
                icon = ai.loadIcon(pManager);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return icon;
    }
}
