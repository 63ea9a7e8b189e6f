/*
 * Static helpers behind the rolling screens. Photo icons are made by loading each picked photo on
 * a background task, cropping it into a padded square with rounded corners, and saving it as a PNG
 * in the photo directory. The finished list is then handed to a listener once the task completes.
 * Icon size, padding and corner radius are all scaled from the icon size stored in FunnyPrefs and
 * from dimension resources. Other helpers confirm and perform a wallpaper reset, check permission
 * results, show small dialogs, start activities, and send plain broadcasts. One static field holds
 * an activity between setActivity and clearActivity or finishActivity.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.galreria.ads.AppAdsManager;
import com.galreria.ads.admob.R;
import com.galreria.device.AppEnvironment;
import com.galreria.util.AppUtils;
import com.galreria.util.AsyncTasks;
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.ResultHolder;
import com.galreria.util.ScreenMetrics;
import com.galreria.util.StoragePaths;
import com.galreria.util.ToastUtils;
import com.galreria.util.file.AssetUtils;
import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.MediaItem;
import com.galreria.photo.picker.PhotoItem;
import com.galreria.widget.dialog.BaseDialog;
import com.galreria.widget.dialog.DialogListener;
import com.galreria.widget.dialog.LoadingDialog;
import com.galreria.widget.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * All members are static; the only state is the activity reference below.
 */
public class RollingUtils {

    /**
     * Set by setActivity, and cleared by clearActivity or finishActivity; startPhotoShowActivity
     * finishes whatever activity is held here before it starts the photo screen.
     */
    private static Activity activity;

    public static void showPhotoLimitTip() {
        String tip = ResourceUtils.getString(R.string.photo_picker_max_limit);
        if (tip != null) {
            // The placeholder in the resource string is replaced by 29; a null string is passed to
            // ToastUtils as it is.
            tip = tip.replace("#photo_num#", String.valueOf(29));
        }
        ToastUtils.show(tip);
    }

    public static String saveBackground(Bitmap bitmap) {
        // Every call writes to the same fixed bg/bg.jpg path under the storage root, and the input
        // bitmap is recycled afterwards even if saving failed, so callers must not use it again.
        String bgPath = StoragePaths.getInstance().getRootPath() + "/bg/bg.jpg";
        bgPath = AppUtils.saveBitmap(bitmap, bgPath, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bgPath;
    }

    /**
     * Draws a {@link android.graphics.drawable.Drawable} into a new {@link android.graphics.Bitmap},
     * scaled to cover the output size and centered.
     * <br>This method don't recycle the input drawable
     *
     * @param drawable the drawable to be converted
     * @param w the width of the output bitmap, the screen width if not positive
     * @param h the height of the output bitmap, the screen height if not positive
     * @return the output bitmap, or null if the drawable has no intrinsic size
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return null;
        }

        // A non-positive size falls back to the screen size, so passing 0 for both gives a
        // full-screen bitmap.
        final int outWidth = w > 0 ? w : ScreenMetrics.screenWidth;
        final int outHeight = h > 0 ? h : ScreenMetrics.screenHeight;
        final Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.RGB_565);

        if (bitmap == null) {
            return null;
        }

        final int srcWidth = drawable.getIntrinsicWidth();
        final int srcHeight = drawable.getIntrinsicHeight();

        if (srcWidth <= 0 || srcHeight <= 0) {
            bitmap.recycle();
            return null;
        }

        // Bounds are set to the intrinsic size so that the matrix alone maps the drawable onto the
        // output.
        drawable.setBounds(0, 0, srcWidth, srcHeight);

        final Matrix matrix = new Matrix();
        float scale;
        float transX = 0;
        float transY = 0;
        // Cross-multiplying compares aspect ratios without division. For example, a 200x100 source
        // and a 1080x1920 output give 200*1920 = 384000 > 1080*100 = 108000, so the source is
        // wider. The scale is then 1920/100 = 19.2, the width becomes 3840, and transX =
        // (1080-3840)/2 = -1380, cropping both sides equally.
        if (srcWidth * outHeight > outWidth * srcHeight) {
            scale = outHeight / (float) srcHeight;
            transX = (outWidth - scale * srcWidth) * 0.5f;
        } else {
            scale = outWidth / (float) srcWidth;
            transY = (outHeight - scale * srcHeight) * 0.5f;
        }
        matrix.setScale(scale, scale);
        // The offset is rounded to whole pixels so the image edges land on pixel boundaries.
        matrix.postTranslate(Math.round(transX), Math.round(transY));

        final Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getPhotoDirectory() {
        // The trailing slash matters: saveBitmapToDir appends file names directly to this path.
        return StoragePaths.getInstance().getRootPath() + '/' + "photo/";
    }

    public static boolean hasPhotos() {
        boolean result = false;
        // Any entry in the directory counts, including subdirectories; a missing directory, or
        // listFiles returning null on an I/O error, gives false.
        final File dir = new File(getPhotoDirectory());
        if (dir.exists()) {
            File[] files = dir.listFiles();
            result = files != null && files.length > 0;
        }
        return result;
    }

    /**
     * Scales the padding dimension by iconSize relative to getBigIconSize, multiplying first so
     * truncation happens once. Throws ArithmeticException if getBigIconSize returns 0.
     */
    public static int scalePhotoIconPadding(Context context, int iconSize) {
        // Both shown callers pass getBigIconSize as iconSize, so there the ratio is 1 and the
        // result is just the padding dimension; for example, a padding of 12 with iconSize 90 and
        // a big size of 180 would give 12*90/180 = 6.
        int bigIconSize = getBigIconSize(context);
        return ResourceUtils.getDimen(
                com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.dimen.photo_icon_padding)
                * iconSize / bigIconSize;
    }

    public static int getBigIconSize(Context context) {
        // Type 3 is read from FunnyPrefs as given; icon size, padding and output bitmap size for
        // photo icons all derive from this value.
        return FunnyPrefs.getIconSizeForType(context, 3);
    }

    /**
     * @param photoSize the corner would scale to this size
     * @return the actual corner
     */
    public static int scalePhotoIconCorner(int photoSize) {
        // The product is taken before dividing, so truncation happens once. For example, a corner
        // of 20, a big size of 100 and a photoSize of 80 give 20*80/100 = 16. A zero
        // photo_icon_size_big would throw ArithmeticException.
        return ResourceUtils.getDimen(
                com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.dimen.photo_icon_corner)
            * photoSize / ResourceUtils.getDimen(
                com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.dimen.photo_icon_size_big);
    }

    /**
     * Receives the saved icons on the completion runnable of AsyncTasks.execute.
     */
    public interface PhotoIconsListener {
        void onSaved(ArrayList<MediaItem> photoIcons);
    }

    public static void saveRoundedPhotoIcons(final Context context, final ArrayList<PhotoItem> photos,
                                             final PhotoIconsListener listener) {
        // Without a listener the results could not be delivered, so no work is started at all.
        if (listener == null) {
            return;
        }

        // Filled by the background runnable and read by the completion runnable, so it relies on
        // AsyncTasks running the second only after the first has finished.
        final ArrayList<MediaItem> photoIcons = new ArrayList<>();
        AsyncTasks.execute(new Runnable() {
            @Override
            public void run() {

                int iconSize = getBigIconSize(context);
                int iconPadding = scalePhotoIconPadding(context, iconSize);
                // One Paint is shared across the loop; cropToRoundedBitmap replaces its shader on
                // every call, so no earlier photo leaks into a later one.
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                final String destDir = getPhotoDirectory();

                for (PhotoItem photo : photos) {
                    // A photo that fails to load yields null, which cropToRoundedBitmap passes
                    // through, so that photo is skipped. The output keeps input order but may be
                    // shorter than photos.
                    Bitmap resultBitmap = BitmapLoader.loadBitmap(photo.path, iconSize, iconSize);
                    resultBitmap = cropToRoundedBitmap(resultBitmap, iconSize, iconPadding, paint);
                    if (resultBitmap != null) {
                        // saveBitmapToDir recycles the rounded bitmap; only the saved path is kept
                        // in the item.
                        String path = saveBitmapToDir(resultBitmap, destDir);
                        if (path != null) {
                            MediaItem item = new MediaItem();
                            item.originalPath = photo.path;
                            item.path = path;
                            // Selected, so that saving it keeps the row and the icon file.
                            item.selected = true;
                            photoIcons.add(item);
                        }
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onSaved(photoIcons);
            }
        });
    }

    /**
     * src is recycled inside cropToRoundedBitmap, so the caller must not use it after this
     * returns.
     */
    public static Bitmap makeRoundIcon(Context context, Bitmap src) {
        int iconSize = getBigIconSize(context);
        int iconPadding = scalePhotoIconPadding(context, iconSize);
        return cropToRoundedBitmap(src, iconSize, iconPadding, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    public static Bitmap cropToRoundedBitmap(Bitmap src, int outputSize, int padding, Paint paint) {
        if (src == null) {
            return null;
        }

        // ARGB_8888 starts fully transparent, so the area outside the rounded square stays
        // see-through.
        Bitmap resultBitmap = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
        if (resultBitmap == null) {
            return null;
        }

        // The image fills a square inset by padding on each side; for example, an output of 180
        // with a padding of 10 leaves a square of 160.
        final int smallSize = outputSize - padding - padding;
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();

        float scale;
        float transX = 0;
        float transY = 0;
        // With a positive smallSize this reduces to srcWidth > srcHeight. For example, a 400x300
        // source into 160 scales by 160/300 ≈ 0.533, giving a width of about 213.3 and transX =
        // (160-213.3)/2 ≈ -26.7, which rounds to -27 below.
        if (srcWidth * smallSize > smallSize * srcHeight) {
            scale = smallSize / (float) srcHeight;
            transX = (smallSize - scale * srcWidth) * 0.5f;
        } else {
            scale = smallSize / (float) srcWidth;
            transY = (smallSize - scale * srcHeight) * 0.5f;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(transX), Math.round(transY));
        RectF rectF = new RectF();
        rectF.set(0, 0, smallSize, smallSize);
        // The radius is scaled to the inner square, not to outputSize, so padding does not enlarge
        // the corners.
        int roundRadius = scalePhotoIconCorner(smallSize);
        // The shader's local matrix centre-crops src into the square; CLAMP repeats edge pixels if
        // the scaled image falls short of the square by a fraction.
        BitmapShader shader = new BitmapShader(src, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        final Canvas canvas = new Canvas();
        canvas.setBitmap(resultBitmap);
        // The canvas translation shifts both the rectangle and the shader pattern, so the crop
        // stays aligned inside the padded area.
        canvas.translate(padding, padding);
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);

        // src is recycled even though the caller passed it in; the shader on paint still
        // references it after this call.
        src.recycle();
        return resultBitmap;
    }

    /**
     * Asks before resetting the wallpaper. Only the positive button starts the reset. The listener
     * is called only then, with the reset's result, after the loading dialog is dismissed.
     */
    public static void confirmStopWallpaper(final Context context, final WallpaperStopListener listener) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.wallpaper_stop);
        dialog.setMessage(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.wallpaper_stop_msg);
        dialog.setButtons(R.string.yes, R.string.cancel);
        // Cancel is the default, so the reset starts only on an explicit yes.
        dialog.setDefaultButton(BaseDialog.BUTTON_NEGATIVE);
        dialog.setListener(new DialogListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int buttonId, Object params) {
                if (buttonId == BaseDialog.BUTTON_POSITIVE) {
                    final LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    // The reset's result crosses from the background runnable to the completion
                    // runnable through this holder.
                    final ResultHolder result = new ResultHolder();
                    AsyncTasks.execute(new Runnable() {
                        @Override
                        public void run() {
                            result.value = resetWallpaper(context);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog is dismissed before the listener runs, so
                            // anything the listener shows is not covered by it.
                            loadingDialog.dismiss();
                            listener.onStopped(result.value);
                        }
                    });
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Replaces the current wallpaper with a static bitmap: the current wallpaper image,
     * or wallpaper.jpg if that is not a bitmap
     * @param context the context
     * @return true if ok
     */
    private static boolean resetWallpaper(Context context) {
        // Any Throwable from the wallpaper calls or from loading the image is caught and printed,
        // and the method then returns false.
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            Drawable drawable = wm.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                wm.setBitmap(((BitmapDrawable) drawable).getBitmap());
                return true;
            } else {
                // The fallback image is requested within 1080 by 1920; if loading returns null,
                // nothing is set and false is returned.
                Bitmap bitmap = BitmapLoader.loadBitmap("wallpaper.jpg", 1080, 1920);
                if (bitmap != null) {
                    wm.setBitmap(bitmap);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Save a bitmap to a directory
     * @param bitmap the bitmap to be saved
     * @param destDir the destination directory
     * @return the output file path
     */
    public static String saveBitmapToDir(Bitmap bitmap, String destDir) {
        // The name is the uptime in milliseconds plus .png, counted up past names already taken
        // (same millisecond, or uptime restarted by a reboot), so destDir must end with a
        // separator. The bitmap is recycled even if saving fails.
        long stamp = SystemClock.uptimeMillis();
        // For example, an uptime of 5000 ms with 5000.png already present gives 5001.png.
        while (new File(destDir + stamp + ".png").exists()) {
            stamp++;
        }
        final String outPath = destDir + stamp + ".png";
        String path = AppUtils.saveBitmap(bitmap, outPath, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return path;
    }

    public static boolean hasRequiredPermissions(Context context) {
        ArrayList<String> permissions = AppAdsManager.getInstance().getRequiredPermissions();
        // When the ads manager asks for no permissions, this returns true without asking AppUtils.
        return permissions.isEmpty() ?
                true : AppUtils.hasPermissions(context, permissions.toArray(new String[permissions.size()]));
    }

    /**
     * A null array counts as not granted, while an empty array counts as all granted.
     */
    public static boolean allPermissionsGranted(int[] results) {
        if (results != null) {
            for (int result : results) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void showPermissionDeniedDialog(final Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(R.string.permission_denied_dialog);
        dialog.setMessage(R.string.permission_denied_dialog_msg);
        // The only button opens the app's settings screen so the user can grant the denied
        // permission there.
        dialog.addButton(BaseDialog.BUTTON_POSITIVE, R.string.yes);
        dialog.setDefaultButton(BaseDialog.BUTTON_POSITIVE);
        dialog.setListener(new DialogListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int buttonId, Object params) {
                if (buttonId == BaseDialog.BUTTON_POSITIVE) {
                    AppUtils.openAppSettings(context);
                }
                return false;
            }
        });
        dialog.show();
    }

    public static void showThanksDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.thanks);
        dialog.setMessage(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.thanks_text);
        // A single yes button with no listener; pressing it only does whatever BaseDialog does by
        // default.
        dialog.addButton(BaseDialog.BUTTON_POSITIVE, R.string.yes);
        dialog.setDefaultButton(BaseDialog.BUTTON_POSITIVE);
        dialog.show();
    }

    public static void showAboutDialog(Context context) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(R.string.about);
        // The message is the about_version string, " : ", and the versionName from AppEnvironment.
        dialog.setMessage(ResourceUtils.getString(R.string.about_version)
                + " : " + AppEnvironment.getAppInfo().versionName);
        dialog.addButton(BaseDialog.BUTTON_POSITIVE, R.string.yes);
        dialog.setDefaultButton(BaseDialog.BUTTON_POSITIVE);
        dialog.show();
    }

    public static void startRollingActivity(Context context, boolean externalCall) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RollingActivity.class);
        // Only internal launches carry launch_info; an external call starts the activity with no
        // extras.
        if (!externalCall) {
            intent.putExtra("launch_info", "launch_from_internal");
        }
        try {
            // A failed start, such as ActivityNotFoundException, is printed and otherwise ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startLauncherActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, LauncherActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPhotoShowActivity(Context context, String path) {
        // If the path does not exist per AssetUtils, nothing happens and the held activity is
        // kept; otherwise it is finished before the photo screen starts.
        if (AssetUtils.exists(path)) {
            finishActivity();
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, PhotoShowActivity.class);
                intent.putExtra("photo_path", path);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getPhotoPathExtra(Intent intent) {
        // Reads the same photo_path key that startPhotoShowActivity writes.
        return intent.getStringExtra("photo_path");
    }

    public static void setActivity(Activity activity) {
        RollingUtils.activity = activity;
    }

    public static void clearActivity() {
        RollingUtils.activity = null;
    }

    public static void finishActivity() {
        if (activity != null) {
            try {
                activity.finish();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The reference is cleared even when nothing was held or finish threw, so a second call
        // does nothing.
        activity = null;
    }

    public static void sendIconSizeChanged(Context context) {
        // Each send method broadcasts a bare action string with no extras; receivers must register
        // for the same literal string, and send errors are only printed.
        Intent intent = new Intent("icon_size_changed");
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendAppIconChanged(Context context) {
        Intent intent = new Intent("app_icon_changed");
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendPhotoIconChanged(Context context) {
        Intent intent = new Intent("photo_icon_changed");
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendBackgroundChanged(Context context) {
        Intent intent = new Intent("background_changed");
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendTouchEnableChanged(Context context) {
        Intent intent = new Intent("touch_enable_changed");
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onStopped receives resetWallpaper's result and runs after the loading dialog has been
     * dismissed.
     */
    public interface WallpaperStopListener {
        void onStopped(boolean result);
    }
}
