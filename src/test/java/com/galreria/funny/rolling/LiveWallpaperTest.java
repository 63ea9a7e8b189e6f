/*
 * Robolectric tests that drive the live wallpaper's engine by hand, in the order the system uses:
 * create, size the surface to 480×800, make it visible, then take the RollingIconDrawer the
 * service holds. The first test checks that each settings broadcast reloads what it names (app
 * icons, photo icons, icon size, background) without adding or dropping icons. The second taps the
 * first app icon and expects a new-task launch until touch is turned off. The third lets the
 * accelerometer fall silent and expects a TransparentActivity that finishes by itself. Camera is
 * saved and Maps only installed, so Maps appears only after it is saved and announced.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.galreria.TestApp;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The rolling live wallpaper: its engine runs the launcher's drawer on the saved icons, follows
 * the settings broadcasts, launches a tapped app and wakes a silent accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private static final String CAMERA = "com.test.camera";
    private static final String MAPS = "com.test.maps";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastsReloadWhatTheyName() throws IOException {
        RollingIconDrawer drawer = startWallpaper();
        // One app body at first: only Camera is saved.
        TestApp.waitFor(() -> bodies(drawer, 1).size() == 1);
        assertEquals(1, bodies(drawer, 1).size());

        saveApp(MAPS);
        // Saving Maps alone is not enough; the drawer reloads app icons when this broadcast
        // arrives.
        RollingUtils.sendAppIconChanged(context);
        TestApp.waitFor(() -> bodies(drawer, 1).size() == 2);
        assertEquals(2, bodies(drawer, 1).size());

        MediaItem photo = new MediaItem();
        photo.originalPath = image("photo.png", 40, 40);
        photo.path = image("icon.png", 20, 20);
        photo.selected = true;
        IconDatabase db = new IconDatabase();
        db.savePhoto(context, photo);
        db.close();
        RollingUtils.sendPhotoIconChanged(context);
        TestApp.waitFor(() -> bodies(drawer, 2).size() == 1);
        // The photo body holds the icon path, not the original photo's path.
        assertEquals(photo.path, ((ListItem) bodies(drawer, 2).get(0).getUserData()).item.path);

        FunnyPrefs.setIconSizeType(context, 3);
        RollingUtils.sendIconSizeChanged(context);
        TestApp.idle(100);
        // The drawer's pixel size must equal what FunnyPrefs gives for type 3.
        assertEquals(FunnyPrefs.getIconSizeForType(context, 3), (int) ReflectionHelpers.getField(drawer, "iconSizePx"));

        FunnyPrefs.setBackgroundPath(context, image("background.png", 36, 64));
        RollingUtils.sendBackgroundChanged(context);
        TestApp.idle(100);
        TextureRegion background = ReflectionHelpers.getField(drawer, "wallpaperRegion");
        // The background texture keeps the image's own 36×64 size.
        assertEquals(36, background.getTexture().getWidth());
        assertEquals(64, background.getTexture().getHeight());

        // Still three icons after the size and background reloads: two apps and one photo.
        assertEquals(3, bodies(drawer, 1).size() + bodies(drawer, 2).size());
    }

    @Test
    public void tapOnIconLaunchesAppUntilTouchIsTurnedOff() {
        RollingIconDrawer drawer = startWallpaper();
        TestApp.waitFor(() -> bodies(drawer, 1).size() == 1);

        tapIcon(drawer);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(CAMERA, CAMERA + ".Main"), launch.getComponent());
        // The launch needs FLAG_ACTIVITY_NEW_TASK because it is started from a service, not an
        // activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        FunnyPrefs.setWallpaperEnabled(context, false);
        RollingUtils.sendTouchEnableChanged(context);
        TestApp.idle(100);
        tapIcon(drawer);
        // tapIcon clears earlier starts, so null means this tap launched nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void silentSensorStartsWakeupActivityThatFinishesItself() {
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        RollingIconDrawer drawer = startWallpaper();
        SensorEvent tilt = SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.8f, 0f}).build();
        // Six readings 500 ms apart keep the sensor active for three seconds, and no wake-up may
        // start during that time.
        for (int i = 0; i < 6; i++) {
            TestApp.idle(500);
            sensors.sendSensorEventToListeners(tilt);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // About 1.1 s with no reading at all is enough for the engine to start the wake-up.
        TestApp.idle(1100);
        Intent wakeup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), wakeup.getComponent().getClassName());
        // The listener was registered again.
        assertTrue(sensors.hasListener(ReflectionHelpers.getField(drawer, "sensorListener"), accelerometer));

        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, wakeup).setup().get();
        assertFalse(activity.isFinishing());
        TestApp.idle(500);
        assertTrue(activity.isFinishing());
    }

    /**
     * Set by startWallpaper and used by tapIcon to deliver touches.
     */
    private Engine engine;

    /**
     * Camera is saved as a rolling icon, Maps is installed but not chosen; the wallpaper is then
     * shown as Android shows it.
     */
    private RollingIconDrawer startWallpaper() {
        TestApp.installApp(CAMERA, CAMERA, 0);
        TestApp.installApp(MAPS, MAPS, 0);
        saveApp(CAMERA);
        // Only create() runs on the service; the engine's lifecycle calls follow by hand.
        WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
        engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 480, 800);
        engine.onVisibilityChanged(true);
        // The service's private "engine" field holds the drawer, read by reflection.
        return ReflectionHelpers.getField(service, "engine");
    }

    /**
     * Touches the first app icon where it is drawn, as a finger's tap on the wallpaper. The
     * wake-ups of the sensorless wallpaper started so far are dropped.
     */
    private void tapIcon(RollingIconDrawer drawer) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Vector2 at = bodies(drawer, 1).get(0).getPosition();
        // The drawer's static pixelsPerMeter converts world meters to screen pixels.
        float pixelsPerMeter = ReflectionHelpers.getStaticField(RollingIconDrawer.class, "pixelsPerMeter");
        // World origin sits at the centre of the 480×800 surface with y pointing up; with 100 px/m
        // a body at (1, -2) maps to (340, 600).
        float x = 240 + at.x * pixelsPerMeter;
        float y = 400 - at.y * pixelsPerMeter;
        long time = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point.
        engine.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The drawer's icon bodies of one type: 1 apps, 2 photos. */
    private static List<Body> bodies(RollingIconDrawer drawer, int type) {
        List<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        List<Body> icons = new ArrayList<>();
        synchronized (bodies) {
            for (Body body : bodies) {
                if (((ListItem) body.getUserData()).type == type) {
                    icons.add(body);
                }
            }
        }
        return icons;
    }

    private String image(String name, int width, int height) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // A blank transparent image of the requested size; only its dimensions are checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.getAbsolutePath();
    }

    private void saveApp(String packageName) {
        AppInfo app = new AppInfo();
        app.packageName = packageName;
        app.activityName = packageName + ".Main";
        app.selected = true;
        IconDatabase db = new IconDatabase();
        db.saveApp(context, app);
        db.close();
    }
}
