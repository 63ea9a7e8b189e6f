/*
 * Robolectric tests of the launcher's rolling icons: saved apps and a saved photo spawn as physics
 * bodies, rest on the floor under default gravity, roll to a wall when the accelerometer tilts,
 * and open the app or PhotoShowActivity when tapped. Data is saved through IconDatabase before
 * startLauncher, because the tests only wait for bodies and send no reload broadcast. Static
 * helpers add an accelerometer to the shadow sensor manager, push readings, run frames until
 * motion stops, find a body by its ListItem and project a body's world position to screen pixels
 * for touch events. Internal fields such as bodies, borders, camera and iconSize are read by
 * reflection.
 */
package com.galreria.funny.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.rolling.PhotoShowActivity;
import com.galreria.funny.rolling.RollingIconDrawer;
import com.galreria.funny.rolling.RollingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The launcher's rolling icons: saved apps and photos become bodies that fall under gravity,
 * follow the accelerometer and open on a tap. Also holds the helpers LauncherDragTest uses.
 */
@RunWith(RobolectricTestRunner.class)
public class RollingIconsTest {

    @Test
    public void savedIconsSpawnFallAndFollowTilt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveApp(context, "com.example.alpha", "Alpha", 1, true);
        saveApp(context, "com.example.beta", "Beta", 2, true);
        savePhoto(context);

        LauncherActivity activity = startLauncher();
        RollingIconDrawer drawer = drawer(activity);
        // This is the drawer's live list, so waitFor sees bodies as they are added.
        ArrayList<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        TestApp.waitFor(() -> bodies.size() == 3);
        // Three bodies: the two saved apps plus the one saved photo.
        assertEquals(3, bodies.size());
        ArrayList<Body> walls = ReflectionHelpers.getField(drawer, "borders");
        // iconSize is in the same world units as body positions, which the wall comparisons below
        // depend on.
        float iconSize = ReflectionHelpers.getField(drawer, "iconSize");

        // Default gravity points down: the icons come to rest on the bottom wall (at most three high).
        settle(drawer);
        // borders index 1 is taken as the bottom wall and index 2 as the left wall, so these
        // checks depend on the order in which the drawer creates its walls.
        float floor = walls.get(1).getPosition().y;
        float lowest = Float.MAX_VALUE;
        for (Body body : bodies) {
            // With three bodies, no centre can sit higher than three icon sizes above the floor if
            // they have settled.
            assertTrue(body.getPosition().y < floor + 3 * iconSize);
            lowest = Math.min(lowest, body.getPosition().y);
        }
        // The lowest centre rests half an icon above the floor wall's position, within 0.5; with
        // an iconSize of 1 that is floor + 0.5.
        assertEquals(floor + iconSize / 2, lowest, 0.5f);

        // Left side down: the accelerometer reads +x, and the icons roll to the left wall.
        tilt(drawer, 9.8f, 0f);
        float left = walls.get(2).getPosition().x;
        float leftmost = Float.MAX_VALUE;
        for (Body body : bodies) {
            assertTrue(body.getPosition().x < left + 3 * iconSize);
            leftmost = Math.min(leftmost, body.getPosition().x);
        }
        assertEquals(left + iconSize / 2, leftmost, 0.5f);
    }

    @Test
    public void tapOpensTheAppOrThePhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveApp(context, "com.example.alpha", "Alpha", 1, true);
        MediaItem photo = savePhoto(context);
        LauncherActivity activity = startLauncher();
        RollingIconDrawer drawer = drawer(activity);
        ArrayList<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        TestApp.waitFor(() -> bodies.size() == 2);
        // Rolled into the bottom-left corner, clear of the app list button.
        tilt(drawer, 9.8f, 9.8f);

        tap(activity, bodyOf(drawer, "com.example.alpha"));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // The component is the saved activityName, the package plus ".Main".
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), launch.getComponent());

        // A null package makes bodyOf pick the photo body (type 2).
        tap(activity, bodyOf(drawer, null));
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        // The intent carries the source photo's path, not the round icon's path.
        assertEquals(photo.originalPath, show.getStringExtra("photo_path"));
    }

    @Test
    public void aSecondCreateKeepsOnlyItsOwnWalls() {
        RollingIconDrawer drawer = drawer(startLauncher());
        // create runs a second time on a drawer the activity has already created; four walls
        // afterwards means the earlier set was dropped.
        drawer.create();
        ArrayList<Body> walls = ReflectionHelpers.getField(drawer, "borders");
        assertEquals(4, walls.size());
    }

    // ---- helpers (also used by LauncherDragTest) ----

    /** LauncherActivity started as HOME, on a device with an accelerometer. */
    static LauncherActivity startLauncher() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built, so it already exists when the
        // launcher looks for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    static RollingIconDrawer drawer(Activity activity) {
        return ((GdxContainer) activity.findViewById(R.id.launcher_gdx_container)).getGdxDrawer();
    }

    /** An accelerometer reading (x, y) as the sensor delivers it, then frames until the icons rest. */
    static void tilt(RollingIconDrawer drawer, float x, float y) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The reading goes to every listener on the default accelerometer with z set to 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, 0f}).build());
        settle(drawer);
    }

    /** Frames until no icon has moved for ten frames (at most ten seconds). */
    static void settle(RollingIconDrawer drawer) {
        ArrayList<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        // The first half second lets a new reading or spawn take effect, so bodies still at rest
        // from before it are not counted as settled.
        TestApp.idle(500);
        // Stops after ten still frames in a row or 600 frames of 16 ms; 600 × 16 ms is 9.6 s,
        // which with the first 500 ms is about ten seconds.
        for (int still = 0, frame = 0; still < 10 && frame < 600; frame++) {
            TestApp.idle(16);
            boolean moving = false;
            for (Body body : bodies) {
                // A body counts as moving when its speed or its spin exceeds 0.1.
                moving |= body.getLinearVelocity().len() > 0.1f || Math.abs(body.getAngularVelocity()) > 0.1f;
            }
            // Any movement resets the count, so the ten still frames must be consecutive.
            still = moving ? 0 : still + 1;
        }
    }

    /** An installed launchable app, saved as selected when asked. */
    static void saveApp(Context context, String pkg, String label, long installTime, boolean selected) {
        // The app is installed whether or not it is saved, so unselected apps are still present on
        // the device.
        TestApp.installApp(pkg, label, installTime);
        if (selected) {
            AppInfo saved = new AppInfo();
            saved.packageName = pkg;
            saved.activityName = pkg + ".Main";
            saved.selected = true;
            IconDatabase db = new IconDatabase();
            db.saveApp(context, saved);
            db.close();
        }
    }

    /** A round photo icon under the photo directory made from a source photo, saved. */
    static MediaItem savePhoto(Context context) throws Exception {
        File dir = new File(RollingUtils.getPhotoDirectory());
        dir.mkdirs();
        MediaItem item = new MediaItem();
        // originalPath lies outside the photo directory and path inside it; the tap test expects
        // originalPath in the intent.
        item.originalPath = writePng(new File(context.getFilesDir(), "source.png"));
        item.path = writePng(new File(dir, "icon.png"));
        item.selected = true;
        IconDatabase db = new IconDatabase();
        db.savePhoto(context, item);
        db.close();
        return item;
    }

    private static String writePng(File file) throws Exception {
        // A solid 60×60 blue image; PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The body of the app with this package, or of the photo when pkg is null; null if none. */
    static Body bodyOf(RollingIconDrawer drawer, String pkg) {
        ArrayList<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        for (Body body : bodies) {
            ListItem item = (ListItem) body.getUserData();
            // Type 2 marks a photo and type 1 an app; the first matching body in list order is
            // returned.
            if (pkg == null ? item.type == 2 : item.type == 1 && pkg.equals(item.app.packageName)) {
                return body;
            }
        }
        return null;
    }

    /** Where a body is on screen, in pixels from the top left. */
    static float[] screenPoint(RollingIconDrawer drawer, Body body) {
        assertNotNull(body);
        OrthographicCamera camera = ReflectionHelpers.getField(drawer, "camera");
        // The camera projects world coordinates to screen pixels with y growing upward, so y is
        // flipped against the screen height to measure from the top.
        Vector3 point = camera.project(new Vector3(body.getPosition().x, body.getPosition().y, 0));
        int height = ReflectionHelpers.getField(drawer, "screenHeight");
        return new float[] {point.x, height - point.y};
    }

    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(Activity activity, Body body) {
        float[] p = screenPoint(drawer(activity), body);
        touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(activity, MotionEvent.ACTION_UP, p[0], p[1]);
        // A short idle lets the click handling run before the caller looks for a started activity.
        TestApp.idle(50);
    }
}
