/*
 * Runs a libGDX live-wallpaper scene. App icons and media thumbnails are square Box2D bodies that
 * tumble inside four static walls, pulled by gravity taken from the accelerometer and drawn over a
 * center-cropped background. The sensor listener writes a shared gravity vector, and each render
 * frame copies it into the world, steps the physics, spawns up to two queued icons and draws every
 * body's texture at its converted pixel position. Package and icon-change callbacks and the public
 * add/remove methods post Runnables, so the world, bodies and textures change on the render
 * thread, while the bodies list also has its own lock. create must run before render or resize,
 * since it builds the batch, camera, world and walls they use.
 */
package com.galreria.funny.rolling;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewConfiguration;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.util.AppUtils;
import com.galreria.util.BitmapLoader;
import com.galreria.util.file.AssetUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the libGDX application, the wallpaper callback target, a package-change listener and a
 * receiver listener. Physics runs in meters with the world origin at the screen center, and
 * drawing runs in screen pixels with the origin at the bottom-left. pixelsPerMeter converts
 * between the two.
 */
public class RollingIconDrawer implements ApplicationListener, AndroidWallpaperListener,
        PackageReceiver.PackageChangeListener, RollingReceiver.ReceiverListener {
    private static final String TAG = "RollingIconDrawer";

    /**
     * Static, and replaced in every constructor from the display density. For example, 480 dpi
     * gives 480 / 80 = 6 steps, so (6 - 1) * 5 = 25 pixels per meter.
     */
    private static float pixelsPerMeter = 15;// pixel per meter, Screen World
    /**
     * Density given to each icon fixture; with the box size it sets each icon body's mass.
     */
    private static float bodyDensity = 1.5f; // 仿真密度
    private Context context;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    /**
     * Written by the sensor callback and read by render, which copies it into the world every
     * frame; it starts as straight down.
     */
    private Vector2 gravity = new Vector2();
    private Box2DDebugRenderer debugRenderer;
    private TextureRegion wallpaperRegion;
    private int screenWidth, screenHeight;
    /**
     * Side of an icon box in meters, kept equal to iconSizePx / pixelsPerMeter so the physics box
     * and the drawn sprite match.
     */
    private float iconSize = 10f;
    /**
     * Scratch vector reused on every frame to hold the bottom-left pixel corner of the icon being
     * drawn, so drawing allocates no vectors.
     */
    private Vector2 iconDrawPos = new Vector2();
    /**
     * Scratch vector for pan events, unprojected from screen pixels to world meters in place.
     */
    private Vector3 touchWorld = new Vector3();
    /**
     * Fixture found under the finger at touchDown; pan, fling and tap act on it. It is cleared at
     * each new touchDown and kept after the finger lifts.
     */
    private Fixture draggedFixture;
    private PhotoChangeListener iconListener;
    /**
     * While one of these four fields is non-null, a reload of that kind is already posted, so
     * further change notices of that kind post nothing more.
     */
    private Runnable pendingLoadApps;
    private Runnable pendingLoadShortcuts;
    private Runnable pendingResizeBodies;
    private Runnable pendingLoadWallpaper;
    /**
     * Speed cap for flings in meters per second, recomputed in create and resize from the world
     * size.
     */
    private static float maxVelocity = 80; // meters / second
    private World world;
    private Vector2 bodyPosition;
    private ListItem currentIcon;
    /**
     * Every live icon body. Each access holds its lock, because it is read while drawing and
     * changed from posted Runnables and gesture callbacks.
     */
    private final ArrayList<Body> bodies = new ArrayList<Body>();
    /**
     * The four static wall bodies, tagged with Integer user data 1 to 4 for top, bottom, left and
     * right.
     */
    private final ArrayList<Body> borders = new ArrayList<Body>(4);
    /**
     * Items waiting to get a texture and a body; spawnPendingIcons drains at most two per frame.
     */
    private final ArrayList<ListItem> pendingIcons = new ArrayList<ListItem>();
    /**
     * Volatile so a destroy call from another thread is seen by render and by registerSensor.
     */
    private volatile boolean disposed = false;
    private boolean previewing = false;
    /**
     * Time of the last accelerometer event, or of the last watchdog action. The watchdog measures
     * the gap since this time.
     */
    private long lastSensorTime;
    private boolean wakeOnSensor = false;
    private boolean touchEnabled = true;
    private boolean iconsVisible = true;
    /**
     * Watchdog retries since the last sensor event. Any event resets it to zero; once it passes 4,
     * retries stop.
     */
    private int sensorRetryCount = 0;
    /**
     * Screen fling speed that maps to maxVelocity; it is larger on denser screens, so a given
     * finger speed gives a slower throw there.
     */
    private int flingDivisor = 0;
    private int iconSizePx;
    /**
     * Pixel heights kept clear at the top and bottom. The top and bottom walls are moved inward by
     * them and icon placement avoids them.
     */
    private int topInset = 0, bottomInset = 0;
    /**
     * Used as the tap square, so movement within it still counts as a tap.
     */
    private int touchSlop;

    /**
     * Turns accelerometer readings into gravity and feeds the watchdog.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null)
                return;
            // Needs x and y; a shorter or missing array is ignored and gravity keeps its last
            // value.
            if (event.values == null || event.values.length < 2)
                return;
            float ax = event.values[0];
            float ay = event.values[1];
            // Device acceleration is negated and scaled by 12. An upright phone reads y about 9.8,
            // giving gravity.y about -117.6, which pulls icons toward the bottom of the screen.
            gravity.x = ax * -12;
            gravity.y = ay * -12;
            // Marks the sensor as alive so checkSensorWatchdog does not re-register it.
            lastSensorTime = SystemClock.elapsedRealtime();
            sensorRetryCount = 0;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Maps libGDX gestures onto icon actions. Every handler returns true so the gesture counts as
     * consumed.
     */
    private GestureDetector.GestureAdapter gestureListener = new GestureDetector.GestureAdapter() {

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // Cleared first so a touch on empty space leaves nothing to drag or fling.
            draggedFixture = null;
            selectIconAt(true, x, y);
            return true;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            // Reports a tap only when it lands on the same fixture chosen at touchDown.
            selectIconAt(false, x, y);
            return true;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            dragDraggedIcon(x, y);
            return true;
        }

        // Does not clear draggedFixture; the next touchDown does that.
        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            flingDraggedIcon(velocityX, velocityY);
            return true;
        }

        @Override
        public boolean longPress(float x, float y) {
            // A long press takes the icon under the finger out of the scene and reports it.
            removeIconAt(x, y);
            return true;
        }
    };

    /**
     * Derives the pixel-to-meter scale, the fling divisor and the icon size from the display, and
     * starts listening to the accelerometer before any GL callback.
     */
    public RollingIconDrawer(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int density = context.getResources().getDisplayMetrics().densityDpi;
        // Integer division sets the scale in steps of 80 dpi; for example, 320 dpi gives 4 steps
        // and 15 pixels per meter.
        int densitySteps = density / 80;
        pixelsPerMeter = (densitySteps - 1) * 5;

        // Three bands: 400 dpi and up, 300 to 399 dpi, and below 300 dpi.
        if (density >= 400) {
            flingDivisor = 5500;
        } else if (density < 400 && density >= 300) {
            flingDivisor = 3000;
        } else {
            flingDivisor = 2000;
        }

        gravity.x = 0;
        // Initial pull straight down until the first sensor event replaces it.
        gravity.y = -120;

        iconSizePx = FunnyPrefs.getIconSizePx(context);
        // For example, 100 px at 25 pixels per meter gives a box 4 m wide.
        iconSize = iconSizePx / pixelsPerMeter;

        disposed = false;
        registerSensor();
    }

    /**
     * Does nothing once destroy has run, and checks again just before registering. Any failure
     * from the sensor service is caught and printed.
     */
    private void registerSensor() {
        if (disposed)
            return;

        // SENSOR_DELAY_NORMAL sets the event rate the watchdog expects; it treats a gap of more
        // than a second as a stalled sensor.
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            try {
                Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (!disposed)
                    sm.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes this listener from every sensor; failures are caught and printed.
     */
    private void unregisterSensor() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            try {
                sm.unregisterListener(sensorListener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 开启透明Activity用于唤醒传感器
     */
    private void startWakeupActivity() {
        try {
            Log.i(TAG, "startWakeupSensorTransparentActivity");
            lastSensorTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent();
            intent.setClass(context, TransparentActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per frame from render. If no event has arrived for more than 1000 ms, it restarts
     * the timer and re-registers the listener, first launching the transparent activity when
     * wakeOnSensor is set. Because the count only grows here and resets on an event, at most five
     * retries run per silent stretch.
     */
    private void checkSensorWatchdog() {
        if (lastSensorTime <= 0)
            lastSensorTime = SystemClock.elapsedRealtime();
        // Math.abs keeps the gap non-negative if lastSensorTime is ahead of the clock.
        long elapsed = Math.abs(SystemClock.elapsedRealtime() - lastSensorTime);
        if (elapsed > 1000) {
            lastSensorTime = SystemClock.elapsedRealtime();
            Log.w(TAG, "sensor watchdog time out!!!");
            if (sensorRetryCount > 4) {
                Log.w(TAG, "out off sensor wakeup try time!!!");
            } else {
                if (wakeOnSensor)
                    startWakeupActivity();
                unregisterSensor();
                registerSensor();
                sensorRetryCount++;
            }
        }
    }

    public void setIconListener(PhotoChangeListener iconListener) {
        this.iconListener = iconListener;
    }

    /**
     * Only affects drawing; bodies keep moving while icons are hidden.
     */
    public void setIconsVisible(boolean iconsVisible) {
        this.iconsVisible = iconsVisible;
    }

    /**
     * Turning the mode off also turns touch back on, since the preference gate in
     * onTouchEnableChanged applies only in this mode.
     */
    public void setWakeOnSensor(boolean wakeOnSensor) {
        this.wakeOnSensor = wakeOnSensor;
        if (!this.wakeOnSensor) {
            touchEnabled = true;
        }
    }

    /**
     * Starts the sensor and syncs touch with the wallpaper-touch preference; call it after
     * setWakeOnSensor.
     */
    public void startSimulation() {
        registerSensor();
        onTouchEnableChanged();
    }

    /**
     * Read when the walls are created or moved and when icons are placed, so setting it before
     * create gives walls that respect the insets from the start.
     */
    public void setInsets(int topInset, int bottomInset) {
        this.topInset = topInset;
        this.bottomInset = bottomInset;
    }

    /**
     * Once disposed is set, render only clears the screen and registerSensor refuses to register
     * again.
     */
    public void destroy() {
        disposed = true;
        unregisterSensor();
    }

    /**
     * Builds the GL-side state in order: batch, camera sized from the screen, world, walls,
     * wallpaper, icons and input. The walls need the camera and world to exist first.
     */
    @Override
    public void create() {
        Log.i(TAG, "create");

        // Clears any earlier batch, bodies, textures and world, so a repeated create does not keep
        // the previous scene.
        releaseResources();
        batch = new SpriteBatch();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        float worldWidth = screenWidth / pixelsPerMeter;
        float worldHeight = screenHeight / pixelsPerMeter;
        camera = new OrthographicCamera(worldWidth, worldHeight);

        // The second argument turns body sleeping off, so resting icons still respond at once when
        // gravity changes with a tilt.
        world = new World(gravity, false);
        // The cap is the speed that would cross the longer world side in a quarter second. For
        // example, 1920 px at 25 px/m is 76.8 m, giving 307.2 m/s.
        maxVelocity = Math.max(worldWidth, worldHeight) / 0.25f;

        createBorders();
        loadWallpaper();
        loadIcons();

        GestureDetector gestureDetector = new GestureDetector(gestureListener);
        gestureDetector.setTapSquareSize(touchSlop);
        Gdx.input.setInputProcessor(gestureDetector);
    }

    @Override
    public void resume() {
        Log.i(TAG, "resume");
        // Sensor events are needed only while the wallpaper is visible, so the listener is tied to
        // pause and resume.
        registerSensor();
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause");

        unregisterSensor();
    }

    /**
     * Acts only when the size really changes, and reads the size back from Gdx.graphics. The
     * camera keeps its origin at the center, so only the viewport, walls, speed cap and wallpaper
     * crop are redone; icon bodies stay where they are.
     */
    @Override
    public void resize(int width, int height) {
        Log.i(TAG, "resize w:" + width + " h:" + height);
        if (width != screenWidth || height != screenHeight) {
            Log.i(TAG, "resize refactor params");
            // The batch is rebuilt so its default pixel projection matches the new screen size.
            if (batch != null)
                batch.dispose();
            batch = new SpriteBatch();
            screenWidth = Gdx.graphics.getWidth();
            screenHeight = Gdx.graphics.getHeight();
            float worldWidth = screenWidth / pixelsPerMeter;
            float worldHeight = screenHeight / pixelsPerMeter;
            camera.viewportWidth = worldWidth;
            camera.viewportHeight = worldHeight;
            camera.update();
            maxVelocity = Math.max(worldWidth, worldHeight) / 0.25f;

            repositionBorders();
            fitWallpaperRegion();
        }
    }

    @Override
    public void render() {
        // Clearing happens before the disposed check, so a destroyed drawer still shows an empty
        // frame.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (disposed)
            return;

        checkSensorWatchdog();

        // The queue is drained before stepping, so newly spawned bodies join this frame's step.
        if (!pendingIcons.isEmpty()) {
            spawnPendingIcons();
        }

        world.setGravity(gravity);
        // The step length follows the real frame time, using 6 velocity and 2 position iterations.
        float worldTimestepSec = Gdx.app.getGraphics().getDeltaTime();
        world.step(worldTimestepSec, 6, 2);

        batch.begin();

        if (wallpaperRegion != null)
            batch.draw(wallpaperRegion, 0, 0, screenWidth, screenHeight);

        if (iconsVisible) {
            synchronized (bodies) {
                Iterator<Body> itBody = bodies.iterator();
                while (itBody.hasNext()) {
                    Body body = itBody.next();
                    bodyPosition = body.getPosition();
                    // Wall bodies carry Integer user data, and this check skips them.
                    if (body.getUserData() instanceof ListItem) {
                        currentIcon = (ListItem) body.getUserData();
                        updateIconDrawPosition(bodyPosition.x, bodyPosition.y, iconSize, iconSize);
                        // Rotates about the sprite center, half the pixel size. The body angle in
                        // radians becomes degrees through 180 / 3.14, so 1.57 rad draws at about
                        // 90 degrees.
                        batch.draw(currentIcon.texture, iconDrawPos.x, iconDrawPos.y, iconSizePx / 2,
                                iconSizePx / 2, iconSizePx, iconSizePx, 1f, 1f,
                                body.getAngle() * 180 / 3.14f);
                    }
                }
            }
        }

        batch.end();
    }

    @Override
    public void dispose() {
        releaseResources();
    }

    /**
     * Order matters: icon and wall bodies are destroyed while the world still exists, since
     * destroyBody needs it, and only then is the world disposed. Icon and wallpaper textures are
     * freed along the way.
     */
    private void releaseResources() {
        if (batch != null)
            batch.dispose();

        destroyIcons();
        destroyBorders();
        releaseWallpaper();

        batch = null;
        if (world != null) {
            world.dispose();
        }
        world = null;
        if (debugRenderer != null) {
            debugRenderer.dispose();
        }
        debugRenderer = null;
    }

    /**
     * With no world, the list is only cleared.
     */
    private void destroyBorders() {
        synchronized (borders) {
            if (world != null) {
                Iterator<Body> it = borders.iterator();
                while (it.hasNext()) {
                    Body body = it.next();
                    world.destroyBody(body);
                }
            }
            borders.clear();
        }
    }

    private void destroyIcons() {
        synchronized (bodies) {
            if (world != null) {
                Iterator<Body> it = bodies.iterator();
                while (it.hasNext()) {
                    Body body = it.next();
                    destroyIconBody(body);
                }
            }
            bodies.clear();
        }
    }

    /**
     * Needs a non-null world. It destroys the body first, then frees the icon's GPU texture; the
     * ListItem itself is not touched.
     */
    private void destroyIconBody(Body body) {
        Object object = body.getUserData();
        world.destroyBody(body);
        if (object instanceof ListItem) {
            ListItem item = (ListItem) object;

            if (item.texture != null) {
                Texture texture = item.texture.getTexture();
                if (texture != null) {
                    texture.dispose();
                }
            }
        }
    }

    /********************* PackageChangeListener ************************/
    @Override
    public void onPackageAdded(String packageName) {
    }

    /**
     * Posted to the render thread because it changes the world. Every app-icon body of that
     * package is removed through the iterator, its app is saved as unselected, and its texture is
     * freed.
     */
    @Override
    public void onPackageRemoved(String packageName) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                synchronized (bodies) {
                    Iterator<Body> itBody = bodies.iterator();
                    while (itBody.hasNext()) {
                        Body body = itBody.next();
                        Object object = body.getUserData();
                        if (!(object instanceof ListItem))
                            continue;
                        ListItem lt = (ListItem) object;
                        // Type 1 marks app icons; type 2 marks media shortcuts.
                        if (lt.type != 1) // app icon
                            continue;
                        AppInfo app = lt.app;
                        if (packageName.equals(app.packageName)) {
                            itBody.remove();
                            app.selected = false;
                            FunnyPrefs.saveApp(context, app);
                            if (world != null)
                                world.destroyBody(body);
                            if (lt.texture != null) {
                                Texture texture = lt.texture.getTexture();
                                if (texture != null)
                                    texture.dispose();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Reloads the package's icon on the render thread. The old texture is freed only after a new
     * one is built, so a failed load keeps the current image.
     */
    @Override
    public void onPackageChanged(String packageName) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                synchronized (bodies) {
                    Iterator<Body> itBody = bodies.iterator();
                    while (itBody.hasNext()) {
                        Body body = itBody.next();
                        Object object = body.getUserData();
                        if (!(object instanceof ListItem))
                            continue;
                        ListItem lt = (ListItem) object;
                        if (lt.type != 1) // app icon
                            continue;
                        AppInfo app = lt.app;
                        if (packageName.equals(app.packageName)) {
                            Bitmap icon = AppUtils.loadIconBitmap(context, app);
                            TextureRegion tr = createTextureRegion(icon);
                            if (tr != null) {
                                if (lt.texture != null) {
                                    Texture texture = lt.texture.getTexture();
                                    if (texture != null)
                                        texture.dispose();
                                }
                                lt.texture = tr;
                            }
                        }
                    }
                }

            }
        });
    }

    /********************* ReceiverListener ************************/
    @Override
    public void onTouchEnableChanged() {
        // In wake-on-sensor mode, touch follows the saved wallpaper preference; otherwise touch is
        // always on.
        if (wakeOnSensor) {
            touchEnabled = FunnyPrefs.isWallpaperEnabled(context);
        } else {
            touchEnabled = true;
        }
    }

    @Override
    public void onAppIconChanged() {
        // Coalesces bursts of notices. The Runnable clears its field before loading, so a notice
        // that arrives during the load posts a fresh reload instead of being lost.
        boolean post = false;
        if (pendingLoadApps == null) {
            pendingLoadApps = new Runnable() {

                @Override
                public void run() {
                    pendingLoadApps = null;
                    loadAppIcons();
                }
            };
            post = true;
        }

        if (post) {
            Gdx.app.postRunnable(pendingLoadApps);
        }
    }

    /**
     * Coalesced the same way as onAppIconChanged, for media shortcut icons.
     */
    @Override
    public void onPhotoIconChanged() {
        boolean post = false;
        if (pendingLoadShortcuts == null) {
            pendingLoadShortcuts = new Runnable() {

                @Override
                public void run() {
                    pendingLoadShortcuts = null;
                    loadShortcutIcons();
                }
            };
            post = true;
        }

        if (post) {
            Gdx.app.postRunnable(pendingLoadShortcuts);
        }
    }

    /**
     * Coalesced the same way, and reshapes the bodies already in the world.
     */
    @Override
    public void onIconSizeChanged() {
        boolean post = false;
        if (pendingResizeBodies == null) {
            pendingResizeBodies = new Runnable() {

                @Override
                public void run() {
                    pendingResizeBodies = null;
                    resizeIcons();
                }
            };
            post = true;
        }

        if (post) {
            Gdx.app.postRunnable(pendingResizeBodies);
        }
    }

    /**
     * Coalesced the same way, and reloads the background texture.
     */
    @Override
    public void onBackgroundChanged() {
        boolean post = false;
        if (pendingLoadWallpaper == null) {
            pendingLoadWallpaper = new Runnable() {

                @Override
                public void run() {
                    pendingLoadWallpaper = null;
                    loadWallpaper();
                }
            };
            post = true;
        }

        if (post) {
            Gdx.app.postRunnable(pendingLoadWallpaper);
        }
    }

    /**
     * Reads the new size and changes each existing box's half-extents in place. Bodies keep their
     * positions, and render draws them at the new pixel size from the next frame on.
     */
    private void resizeIcons() {
        iconSizePx = FunnyPrefs.getIconSizePx(context);
        iconSize = iconSizePx / pixelsPerMeter;
        synchronized (bodies) {
            Iterator<Body> itBody = bodies.iterator();
            while (itBody.hasNext()) {
                Body body = itBody.next();
                Array<Fixture> fixtures = body.getFixtureList();
                if (fixtures != null) {
                    Iterator<Fixture> itFixture = fixtures.iterator();
                    while (itFixture.hasNext()) {
                        Fixture fixture = itFixture.next();
                        Shape shape = fixture.getShape();
                        if (shape instanceof PolygonShape) {
                            ((PolygonShape) shape).setAsBox(iconSize / 2, iconSize / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the GPU texture behind the current background and drops the region.
     */
    private void releaseWallpaper() {
        if (wallpaperRegion != null) {
            Texture texture = wallpaperRegion.getTexture();
            if (texture != null) {
                texture.dispose();
            }
        }
        wallpaperRegion = null;
    }

    /**
     * Tries three sources in order: the saved background path decoded within 720x1280, then the
     * system wallpaper drawn at screen size, then the bundled wallpaper.jpg. Each decoded bitmap
     * is recycled after upload, because the GL texture keeps its own copy.
     */
    private void loadWallpaper() {
        releaseWallpaper();

        // first try the background path saved in preferences
        String bgPath = FunnyPrefs.getBackgroundPath(context);
        Bitmap bg = null;
        if (AssetUtils.exists(bgPath)) {
            bg = BitmapLoader.loadBitmap(bgPath, 720, 1280);
        }

        if (bg != null) {
            wallpaperRegion = createTextureRegion(bg);
            bg.recycle();
        }

        // otherwise fall back to the system wallpaper, then to the bundled one
        if (wallpaperRegion == null) {
            Drawable wpDrawable = null;
            try {
                WallpaperManager wm = WallpaperManager.getInstance(context);
                wpDrawable = wm.getDrawable();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Only a BitmapDrawable is used; any other kind of drawable goes straight to the
            // bundled image.
            if (wpDrawable instanceof BitmapDrawable) {
                Bitmap bmWallpaper = RollingUtils.drawableToBitmap(
                        wpDrawable, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                if (bmWallpaper != null) {
                    wallpaperRegion = createTextureRegion(bmWallpaper);
                    bmWallpaper.recycle();
                }
            }

            if (wallpaperRegion == null) {
                Texture texture = new Texture(Gdx.files.internal("wallpaper.jpg"));
                wallpaperRegion = new TextureRegion(texture);
            }
        }

        if (wallpaperRegion != null)
            fitWallpaperRegion();
    }

    /**
     * Center-crops the texture to the screen's aspect ratio. For a 1080x1920 screen (ratio 0.5625)
     * and a 1440x1280 image (ratio 1.125), height 1280 is kept, width becomes 720 and x is 360. A
     * 720x1600 image keeps width 720, gets height 1280 and y = 160.
     */
    private void fitWallpaperRegion() {
        if (wallpaperRegion == null)
            return;

        int x = 0, y = 0, regionWidth = 0, regionHeight = 0;
        int textureWidth, textureHeight;

        Texture texture = wallpaperRegion.getTexture();
        if (texture != null) {
            textureWidth = texture.getWidth();
            textureHeight = texture.getHeight();
        } else {
            // Falls back to the region size when no texture object is available.
            textureWidth = wallpaperRegion.getRegionWidth();
            textureHeight = wallpaperRegion.getRegionHeight();
        }

        float screenRatio = screenWidth * 1.0f / screenHeight;
        float textureRatio = textureWidth * 1.0f / textureHeight;
        if (screenRatio >= textureRatio) {
            regionWidth = textureWidth;
            regionHeight = (int) (regionWidth / screenRatio);
            y = (textureHeight - regionHeight) / 2;
        } else {
            regionHeight = textureHeight;
            regionWidth = (int) (regionHeight * screenRatio);
            x = (textureWidth - regionWidth) / 2;
        }
        wallpaperRegion.setRegion(x, y, regionWidth, regionHeight);
    }

    /*********************** AndroidWallpaperListener *************************/
    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
            float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void iconDropped(int x, int y) {
    }

    @Override
    public void previewStateChange(boolean isPreview) {
        // While previewing, selectIconAt ignores touches, so taps and drags do nothing.
        previewing = isPreview;
    }

    /**
     * Runs on the render thread while the queue is non-empty. Each item is taken off the queue,
     * decoded, uploaded and given a randomly placed body. Items whose bitmap or texture fails are
     * dropped and do not count toward the two-per-frame limit.
     */
    private void spawnPendingIcons() {
        Bitmap iconBitmap = null;
        int count = 0;

        Iterator<ListItem> it = pendingIcons.iterator();
        // The decode bound for media thumbnails below.
        int thumbnailSize = RollingUtils.getBigIconSize(context);
        while (it.hasNext()) {
            ListItem item = it.next();
            // The item is removed before its bitmap is loaded, so a failed item is never retried.
            it.remove();
            if (item.type == 1) { // app icon
                if (item.app != null) {
                    // App icons arrive already decoded; the field is cleared so the bitmap, which
                    // is recycled below, is not reached from the app again.
                    iconBitmap = item.app.icon;
                    item.app.icon = null; // clear reference in ListItem so
                    // bitmap can be collected by GC later
                }
            } else {
                if (item.item != null) {
                    iconBitmap = BitmapLoader.loadBitmap(item.item.path, thumbnailSize, thumbnailSize);
                }
            }

            if (iconBitmap == null)
                continue;

            item.texture = createTextureRegion(iconBitmap);
            // The pixels now live in the GL texture, so the bitmap's memory is released at once.
            iconBitmap.recycle();
            // bitmap recycled now, clear its reference here(next time, we
            // should brand new bitmap object)
            iconBitmap = null;
            if (item.texture == null)
                continue;
            Body body = createIconBody(item);
            synchronized (bodies) {
                bodies.add(body);
            }

            // spawn at most two icons per frame
            count++;
            if (count >= 2)
                break;
        }
    }

    /*
     * Load all saved items and queue them for spawning
     */
    private void loadIcons() {
        FunnyPrefs.loadListItems(context, new FunnyPrefs.ListItemsCallback() {

            @Override
            public void onLoaded(final ArrayList<ListItem> list) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        destroyIcons();

                        synchronized (pendingIcons) {
                            pendingIcons.clear();
                            pendingIcons.addAll(list);
                        }
                    }
                });
            }
        });
    }

    /*
     * Reload the app icons and queue them for spawning
     */
    private void loadAppIcons() {
        FunnyPrefs.loadApps(context, new FunnyPrefs.AppInfosCallback() {

            @Override
            public void onLoaded(final ArrayList<AppInfo> list) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {

                        removeIconsOfType(1);

                        synchronized (pendingIcons) {
                            Iterator<AppInfo> it = list.iterator();
                            while (it.hasNext()) {
                                AppInfo app = it.next();
                                ListItem lt = new ListItem();
                                lt.type = 1;
                                lt.app = app;
                                pendingIcons.add(lt);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as loadAppIcons for media items of type 2, whose thumbnails spawnPendingIcons decodes
     * from each item's path.
     */
    private void loadShortcutIcons() {
        FunnyPrefs.loadItems(context, new FunnyPrefs.MediaItemsCallback() {

            @Override
            public void onLoaded(final ArrayList<MediaItem> list) {
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        removeIconsOfType(2);

                        synchronized (pendingIcons) {
                            Iterator<MediaItem> it = list.iterator();
                            while (it.hasNext()) {
                                MediaItem item = it.next();
                                ListItem lt = new ListItem();
                                lt.type = 2;
                                lt.item = item;
                                pendingIcons.add(lt);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes spawned bodies of one type and frees their textures. Items still waiting in
     * pendingIcons are left in the queue.
     */
    private void removeIconsOfType(int type) {
        synchronized (bodies) {
            Iterator<Body> itBody = bodies.iterator();
            while (itBody.hasNext()) {
                Body body = itBody.next();
                Object object = body.getUserData();
                if (object instanceof ListItem) {
                    ListItem item = (ListItem) object;

                    if (item.type == type) {
                        itBody.remove();
                        if (world != null)
                            world.destroyBody(body);
                        if (item.texture != null) {
                            Texture texture = item.texture.getTexture();
                            if (texture != null) {
                                texture.dispose();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run on the GL thread. It creates an RGBA8888 texture of the bitmap's size and uploads
     * the bitmap's pixels into it with GLUtils, then unbinds the texture. It returns null for a
     * null or recycled bitmap or on any error. The caller still owns the bitmap and decides when
     * to recycle it.
     */
    private TextureRegion createTextureRegion(Bitmap bitmap) {
        TextureRegion region = null;
        if (bitmap == null || bitmap.isRecycled())
            return region;

        try {
            Texture texture = new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            region = new TextureRegion(texture);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return region;
    }

    /**
     * With select set (touchDown), it records the fixture under the point; otherwise (tap) it
     * reports the item only when the fixture matches. Touches do nothing while previewing or when
     * touch is off.
     */
    private void selectIconAt(final boolean select, float x, float y) {
        if (this.previewing || !touchEnabled)
            return;

        final Vector3 point = new Vector3();
        point.x = x;
        point.y = y;
        point.z = 0;

        // Turns screen pixels, with y growing downward, into world meters, with y growing upward
        // and the origin at the center.
        camera.unproject(point);

        QueryCallback callback = new QueryCallback() {

            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.testPoint(point.x, point.y)) {
                    Object obj = fixture.getBody().getUserData();
                    if (obj instanceof ListItem) {
                        ListItem item = (ListItem) obj;

                        // touchDown remembers the fixture under the finger. A later tap reports
                        // the item to onIconTapped only if it lands on that same fixture.
                        if (select) {
                            draggedFixture = fixture;
                        } else {
                            if (draggedFixture == fixture) {
                                if (iconListener != null)
                                    iconListener.onIconTapped(item);
                            }
                        }
                    }
                    // Returning false ends the query at the first fixture that really contains the
                    // point; returning true keeps looking past near misses.
                    return false;
                } else
                    return true;
            }
        };
        // The query box is 0.2 m square around the point, and testPoint then makes the exact
        // check.
        world.QueryAABB(callback, point.x - 0.1f, point.y - 0.1f, point.x + 0.1f, point.y + 0.1f);
    }

    /**
     * Blocked only in wake-on-sensor mode, so previewing and the touch preference do not stop it.
     * The first icon containing the point is removed, its texture freed, and its item passed to
     * onIconLongPressed.
     */
    private void removeIconAt(float x, float y) {
        if (this.wakeOnSensor)
            return;

        final Vector3 point = new Vector3();
        point.x = x;
        point.y = y;
        point.z = 0;
        camera.unproject(point);

        QueryCallback callback = new QueryCallback() {

            @Override
            public boolean reportFixture(Fixture fixture) {
                if (fixture.testPoint(point.x, point.y)) {
                    Body body = fixture.getBody();
                    Object obj = body.getUserData();
                    if (obj instanceof ListItem) {
                        final ListItem item = (ListItem) obj;
                        synchronized (bodies) {
                            bodies.remove(body);
                        }
                        // Taken out of bodies first. Then the body and its texture are destroyed,
                        // and the item is handed to onIconLongPressed.
                        destroyIconBody(body);

                        if (iconListener != null)
                            iconListener.onIconLongPressed(item);
                    }
                    return false;
                } else
                    return true;
            }
        };
        world.QueryAABB(callback, point.x - 0.1f, point.y - 0.1f, point.x + 0.1f, point.y + 0.1f);
    }

    /**
     * Scales the screen fling speed so flingDivisor maps to maxVelocity, then clamps each axis. At
     * 480 dpi with a cap of 307.2, a 2750 px/s fling gives 153.6 m/s and 11000 px/s is clamped to
     * 307.2. Y is negated because screen y grows downward.
     */
    private void flingDraggedIcon(float velocityX, float velocityY) {
        if (draggedFixture == null)
            return;
        float resultX = maxVelocity * velocityX / flingDivisor;
        float resultY = maxVelocity * velocityY / flingDivisor;
        if (resultX > maxVelocity)
            resultX = maxVelocity;
        else if (resultX < -maxVelocity)
            resultX = -maxVelocity;
        if (resultY > maxVelocity)
            resultY = maxVelocity;
        else if (resultY < -maxVelocity)
            resultY = -maxVelocity;
        draggedFixture.getBody().setLinearVelocity(resultX, -resultY);
    }

    /**
     * Moves the held body straight to the finger, keeping its angle, instead of pushing it with a
     * force.
     */
    private void dragDraggedIcon(float x, float y) {
        if (draggedFixture == null)
            return;
        touchWorld.x = x;
        touchWorld.y = y;
        touchWorld.z = 0;
        camera.unproject(touchWorld);
        Body draggedBody = draggedFixture.getBody();

        draggedBody.setTransform(touchWorld.x, touchWorld.y, draggedBody.getAngle());
    }

    /**
     * x and y are screen pixels measured from the top. On the render thread, it builds the
     * texture, removes any body already shown for the same app, and adds one at the drop point. If
     * the texture fails, nothing changes and appInfo.icon is kept.
     */
    public void addAppIcon(final AppInfo appInfo, final int x, final int y) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                TextureRegion region = createTextureRegion(appInfo.icon);
                if (region != null) {
                    appInfo.icon = null;
                    removeAppBody(appInfo);

                    ListItem lt = new ListItem();
                    lt.type = 1;
                    lt.app = appInfo;
                    lt.texture = region;

                    // screenHeight - y measures y from the bottom, which is what createIconBodyAt
                    // expects.
                    Body body = createIconBodyAt(lt, x, screenHeight - y);
                    synchronized (bodies) {
                        bodies.add(body);
                    }
                }
            }
        });
    }

    /**
     * Posted so the world is only changed on the render thread.
     */
    public void removeAppIcon(final AppInfo appInfo) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                removeAppBody(appInfo);
            }
        });
    }

    /**
     * Removes only the first body whose app matches, then stops.
     */
    private void removeAppBody(AppInfo appInfo) {
        synchronized (bodies) {
            Iterator<Body> itBody = bodies.iterator();
            while (itBody.hasNext()) {
                Body body = itBody.next();
                Object object = body.getUserData();
                if (!(object instanceof ListItem))
                    continue;
                ListItem lt = (ListItem) object;
                if (lt.type != 1)
                    continue;
                if (lt.app.isSameApp(appInfo)) {
                    itBody.remove();
                    if (world != null)
                        world.destroyBody(body);
                    if (lt.texture != null) {
                        Texture texture = lt.texture.getTexture();
                        if (texture != null) {
                            texture.dispose();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same as addAppIcon for a media shortcut, except that an existing body with the same path is
     * not removed first.
     */
    public void addShortcutIcon(final MediaItem mediaItem, final int x, final int y) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                TextureRegion region = createTextureRegion(mediaItem.thumbnail);
                if (region != null) {
                    mediaItem.thumbnail = null;

                    ListItem lt = new ListItem();
                    lt.type = 2;
                    lt.item = mediaItem;
                    lt.texture = region;

                    Body body = createIconBodyAt(lt, x, screenHeight - y);
                    synchronized (bodies) {
                        bodies.add(body);
                    }
                }
            }
        });
    }

    public void removeShortcutIcon(final MediaItem mediaItem) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                removeShortcutBody(mediaItem);
            }
        });
    }

    /**
     * Removes only the first shortcut body with the same path, then stops.
     */
    private void removeShortcutBody(MediaItem mediaItem) {
        synchronized (bodies) {
            Iterator<Body> itBody = bodies.iterator();
            while (itBody.hasNext()) {
                Body body = itBody.next();
                Object object = body.getUserData();
                if (!(object instanceof ListItem))
                    continue;
                ListItem lt = (ListItem) object;
                if (lt.type != 2)
                    continue;
                if (lt.item.isSamePath(mediaItem)) {
                    itBody.remove();
                    if (world != null)
                        world.destroyBody(body);
                    if (lt.texture != null) {
                        Texture texture = lt.texture.getTexture();
                        if (texture != null) {
                            texture.dispose();
                        }
                    }
                    break;
                }
            }
        }
    }

    private Body createIconBody(ListItem item) {
        // -1 for both coordinates means a random spot inside the viewport.
        return createIconBodyAt(item, -1, -1);
    }

    /**
     * xPos and yPos are pixels from the bottom-left, and a negative value picks a random
     * coordinate. The center is then clamped inside the walls and insets. For example, on a 1080
     * px wide screen at 25 px/m the viewport is 43.2 m, so xPos 540 maps to 0, and a 4 m icon is
     * kept between -20.6 and 16.6.
     */
    private Body createIconBodyAt(ListItem item, int xPos, int yPos) {
        float centerX = 0, centerY = 0;
        if (xPos >= 0) {
            centerX = xPos / pixelsPerMeter - camera.viewportWidth / 2;
        } else {
            centerX = (float) ((Math.random() - 0.5) * camera.viewportWidth);
        }

        if (yPos >= 0) {
            centerY = yPos / pixelsPerMeter - camera.viewportHeight / 2;
        } else {
            centerY = (float) ((Math.random() - 0.5) * camera.viewportHeight);
        }

        /* Fit center on X axial */
        float xMax = (camera.viewportWidth / 2) - iconSize - 1f;
        float xMin = (-camera.viewportWidth / 2) + 1f;
        if (centerX > xMax)
            centerX = xMax;
        if (centerX < xMin)
            centerX = xMin;

        /* Fit center on Y axial */
        float yMax = (camera.viewportHeight / 2) - iconSize - 1f;
        // The insets, in pixels, shrink the allowed range so new icons start clear of the top and
        // bottom walls.
        if (topInset > 0)
            yMax -= topInset / pixelsPerMeter;
        if (centerY > yMax)
            centerY = yMax;
        float yMin = (-camera.viewportHeight / 2) + 1f;
        if (bottomInset > 0)
            yMin += bottomInset / pixelsPerMeter;
        if (centerY < yMin)
            centerY = yMin;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(centerX, centerY));

        Body body = world.createBody(bodyDef);
        body.setUserData(item);

        // part 2: create shape
        PolygonShape dynamicBox = new PolygonShape();
        // Half-extents, so the box is iconSize meters on a side, the same as the drawn sprite.
        dynamicBox.setAsBox(iconSize / 2, iconSize / 2);

        // Part 3: create fixture and bind it with body
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicBox;
        fixtureDef.density = bodyDensity; // 密度
        fixtureDef.friction = 0.3f; // 摩擦系数
        fixtureDef.restitution = 0.5f; // 反弹系数

        body.createFixture(fixtureDef);

        // The fixture has its own copy of the shape, so the native shape can be freed here.
        dynamicBox.dispose();

        return body;
    }

    /**
     * Each wall is tagged with an Integer so repositionBorders can tell the four apart later.
     */
    private void createBorders() {
        synchronized (borders) {
            Body top = createTopBorder();
            borders.add(top);
            Body bottom = createBottomBorder();
            borders.add(bottom);
            Body left = createLeftBorder();
            borders.add(left);
            Body right = createRightBorder();
            borders.add(right);
        }
    }

    private void repositionBorders() {
        synchronized (borders) {
            Iterator<Body> it = borders.iterator();
            while (it.hasNext()) {
                Body body = it.next();
                if (!(body.getUserData() instanceof Integer))
                    continue;
                // Puts each wall back on the new viewport edge, the top and bottom ones inside the
                // insets as at creation, and rebuilds its box with the same half-extents.
                int borderType = (Integer) body.getUserData();
                Array<Fixture> fixtures = body.getFixtureList();
                if (fixtures != null) {
                    // The top wall moves to the new top edge, less the top inset.
                    if (borderType == 1) {
                        body.setTransform(new Vector2(0f, camera.viewportHeight / 2
                                - topInset * 1.0f / pixelsPerMeter), 0);
                        Iterator<Fixture> it2 = fixtures.iterator();
                        while (it2.hasNext()) {
                            Fixture fixture = it2.next();
                            Shape shape = fixture.getShape();
                            if (shape instanceof PolygonShape) {
                                ((PolygonShape) shape).setAsBox(camera.viewportWidth,
                                        1 / pixelsPerMeter);
                            }
                        }
                    } else if (borderType == 2) {
                        body.setTransform(new Vector2(0f, -camera.viewportHeight / 2
                                + bottomInset * 1.0f / pixelsPerMeter), 0);

                        Iterator<Fixture> it2 = fixtures.iterator();
                        while (it2.hasNext()) {
                            Fixture fixture = it2.next();
                            Shape shape = fixture.getShape();
                            if (shape instanceof PolygonShape) {
                                ((PolygonShape) shape).setAsBox(camera.viewportWidth,
                                        1 / pixelsPerMeter);
                            }
                        }
                    } else if (borderType == 3) {
                        body.setTransform(new Vector2(-camera.viewportWidth / 2, 0f), 0);

                        Iterator<Fixture> it2 = fixtures.iterator();
                        while (it2.hasNext()) {
                            Fixture fixture = it2.next();
                            Shape shape = fixture.getShape();
                            if (shape instanceof PolygonShape) {
                                ((PolygonShape) shape).setAsBox(1 / pixelsPerMeter,
                                        camera.viewportHeight);
                            }
                        }
                    } else if (borderType == 4) {
                        body.setTransform(new Vector2(camera.viewportWidth / 2, 0f), 0);

                        Iterator<Fixture> it2 = fixtures.iterator();
                        while (it2.hasNext()) {
                            Fixture fixture = it2.next();
                            Shape shape = fixture.getShape();
                            if (shape instanceof PolygonShape) {
                                ((PolygonShape) shape).setAsBox(1 / pixelsPerMeter,
                                        camera.viewportHeight);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * A static wall at the top edge, lowered by topInset. Its half-extents are the full viewport
     * width and one pixel, so it spans twice the screen width.
     */
    private Body createTopBorder() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float yPos = camera.viewportHeight / 2;
        if (topInset > 0) {
            yPos -= topInset * 1.0f / pixelsPerMeter;
        }
        bodyDef.position.set(new Vector2(0, yPos));

        Body body = world.createBody(bodyDef);
        body.setUserData(1); // int identifier

        // part 2: create shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(camera.viewportWidth, 1 / pixelsPerMeter);

        // Part 3: create fixture and bind it with body
        body.createFixture(groundBox, 0.5f);

        groundBox.dispose();

        return body;
    }

    /**
     * Same as the top wall at the bottom edge, raised by bottomInset.
     */
    private Body createBottomBorder() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        float yPos = -camera.viewportHeight / 2;
        if (bottomInset > 0) {
            yPos += bottomInset * 1.0f / pixelsPerMeter;
        }
        bodyDef.position.set(new Vector2(0, yPos));

        Body body = world.createBody(bodyDef);
        body.setUserData(2); // int identifier

        // part 2: create shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(camera.viewportWidth, 1 / pixelsPerMeter);

        // Part 3: create fixture and bind it with body
        body.createFixture(groundBox, 0.5f);

        groundBox.dispose();

        return body;
    }

    /**
     * A static wall on the left edge, one pixel thick, spanning twice the viewport height and
     * ignoring the insets.
     */
    private Body createLeftBorder() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(new Vector2(-camera.viewportWidth / 2, 0));

        Body body = world.createBody(bodyDef);
        body.setUserData(3); // int identifier

        // part 2: create shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(1 / pixelsPerMeter, camera.viewportHeight);

        // Part 3: create fixture and bind it with body
        body.createFixture(groundBox, 0.5f);

        groundBox.dispose();

        return body;
    }

    /**
     * Mirror of the left wall on the right edge.
     */
    private Body createRightBorder() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(new Vector2(camera.viewportWidth / 2, 0));

        Body body = world.createBody(bodyDef);
        body.setUserData(4); // int identifier

        // part 2: create shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(1 / pixelsPerMeter, camera.viewportHeight);

        // Part 3: create fixture and bind it with body
        body.createFixture(groundBox, 0.5f);

        groundBox.dispose();

        return body;
    }

    /**
     * Converts a body center in meters, with the origin at the screen center, to the sprite's
     * bottom-left corner in pixels. For example, with center (0,0), w = 4 m, 25 px/m and a
     * 1080x1920 screen, x = (1080 - 100) / 2 = 490 and y = (1920 - 100) / 2 = 910.
     */
    private void updateIconDrawPosition(float x, float y, float w, float h) {
        iconDrawPos.x = x * pixelsPerMeter + (screenWidth - w * pixelsPerMeter) / 2;
        iconDrawPos.y = y * pixelsPerMeter + (screenHeight - h * pixelsPerMeter) / 2;
    }
}
