package com.galreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.ui.SettingItemView;
import com.galreria.funny.rolling.RollingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the rolling app for tests. Its real start ends at the security check (no appsecurity
 * library), so jobs are tested from behind it: the startup steps that follow run on the started
 * activity, whose finish from the failed check is cleared.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * RollingActivity started the way the launcher icon starts it.
     */
    public static RollingActivity startRolling() {
        return Robolectric.buildActivity(RollingActivity.class).setup().get();
    }

    /**
     * RollingActivity behind the security check, with the home window shown and the splash gone.
     */
    public static RollingActivity showHome() {
        RollingActivity activity = startRolling();
        ReflectionHelpers.setField(activity, "mFinished", false);
        MessageBus.getInstance().sendMessageSync(MessageCodes.MESSAGE_START);
        MessageBus.getInstance().sendMessageSync(MessageCodes.SHOW_MAIN_WINDOW);
        idle(2500);
        return activity;
    }

    /**
     * Sends a bus message as the app's buttons do and lets the main thread run.
     */
    public static void send(int code) {
        MessageBus.getInstance().send(code);
        idle(500);
    }

    /**
     * Installs an app whose launcher activity is pkg.Main, with that label.
     */
    public static void installApp(String pkg, String label, long installTime) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.nonLocalizedLabel = label;
        main.applicationInfo = info.applicationInfo;
        main.exported = true;
        packages.installPackage(info);
        packages.addOrUpdateActivity(main);
        ComponentName component = new ComponentName(pkg, main.name);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
        packages.addActivityIcon(component, new ColorDrawable(Color.RED));
    }

    /**
     * The settings row (SettingItemView) whose click reports id, below view.
     */
    public static SettingItemView settingsRow(View view, int id) {
        if (view instanceof SettingItemView && (int) ReflectionHelpers.getField(view, "id") == id) {
            return (SettingItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SettingItemView row = settingsRow(((ViewGroup) view).getChildAt(i), id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main thread and the app's background worker run until the condition holds (at
     * most 5 s of real time).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle(20);
    }

    /**
     * Lets the main thread run and draws the activity every 16 ms: scrollers, such as a drawer's
     * slide, move only when their view is drawn.
     */
    public static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            root.draw(canvas);
        }
    }

    /**
     * MediaStore's images table as the picker queries it: a path and its album (bucket) per row,
     * in the order added.
     */
    public static class MediaImages extends ContentProvider {
        private final List<Object[]> rows = new ArrayList<>();

        public static MediaImages install() {
            return Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        }

        public void add(String path, int album) {
            rows.add(new Object[]{path, album});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
