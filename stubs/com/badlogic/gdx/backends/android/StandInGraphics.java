// Part of the stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android), which needs Android's
// native libraries and a GL surface: the Graphics that it hands to libGDX. Written from this project's callers.
package com.badlogic.gdx.backends.android;

import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.GL31;
import com.badlogic.gdx.graphics.GL32;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

/**
 * Reports the surface's size, the real frame time and the display's density; offers GL 2.0 only
 * (the stand-in GL); display modes, cursors and window settings are fixed or ignored.
 */
final class StandInGraphics extends AbstractGraphics {
    private final AndroidApplicationConfiguration config;
    private final DisplayMetrics metrics;
    private GL20 gl20;
    private int width;
    private int height;
    private long lastFrameTime = -1;
    private float deltaTime;
    private long frameId;
    private long fpsStart;
    private int frames;
    private int fps;
    private boolean continuous = true;
    private volatile boolean renderRequested;

    StandInGraphics(AndroidApplicationConfiguration config, DisplayMetrics metrics, GL20 gl20) {
        this.config = config;
        this.metrics = metrics;
        this.gl20 = gl20;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The next frame's delta counts from now, so a pause does not show up as one long frame. */
    void resetFrameTime() {
        lastFrameTime = -1;
    }

    /** Called once before each rendered frame. Times come from Android's clock. */
    void startFrame() {
        long now = SystemClock.elapsedRealtimeNanos();
        deltaTime = lastFrameTime < 0 ? 0f : (now - lastFrameTime) / 1000000000f;
        lastFrameTime = now;
        if (now - fpsStart >= 1000000000L) {
            fps = frames;
            frames = 0;
            fpsStart = now;
        }
        frames++;
        renderRequested = false;
    }

    void endFrame() {
        frameId++;
    }

    /** Whether the next frame should render: always, or once per request when not continuous. */
    boolean wantsFrame() {
        return continuous || renderRequested;
    }

    /**
     * Always false in this stub, even when the configuration asks for GL ES 3; libGDX's Android
     * backend reports true when the config requests it and the device provides it.
     */
    @Override
    public boolean isGL30Available() {
        return false;
    }

    @Override
    public boolean isGL31Available() {
        return false;
    }

    @Override
    public boolean isGL32Available() {
        return false;
    }

    @Override
    public GL20 getGL20() {
        return gl20;
    }

    @Override
    public GL30 getGL30() {
        return null;
    }

    @Override
    public GL31 getGL31() {
        return null;
    }

    @Override
    public GL32 getGL32() {
        return null;
    }

    @Override
    public void setGL20(GL20 gl20) {
        this.gl20 = gl20;
    }

    @Override
    public void setGL30(GL30 gl30) {
    }

    @Override
    public void setGL31(GL31 gl31) {
    }

    @Override
    public void setGL32(GL32 gl32) {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    /**
     * All four safe insets are fixed at 0 here; libGDX's Android backend reads them from the
     * display cutout on devices that have one.
     */
    @Override
    public int getSafeInsetLeft() {
        return 0;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }

    @Override
    public long getFrameId() {
        return frameId;
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public int getFramesPerSecond() {
        return fps;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    @Override
    public GLVersion getGLVersion() {
        return new GLVersion(Application.ApplicationType.Android,
                gl20.glGetString(GL20.GL_VERSION), gl20.glGetString(GL20.GL_VENDOR),
                gl20.glGetString(GL20.GL_RENDERER));
    }

    @Override
    public float getPpiX() {
        return metrics.xdpi;
    }

    @Override
    public float getPpiY() {
        return metrics.ydpi;
    }

    @Override
    public float getPpcX() {
        return metrics.xdpi / 2.54f;
    }

    @Override
    public float getPpcY() {
        return metrics.ydpi / 2.54f;
    }

    @Override
    public float getDensity() {
        return metrics.density;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return new Monitor(0, 0, "Primary Monitor") {
        };
    }

    @Override
    public Monitor getMonitor() {
        return getPrimaryMonitor();
    }

    @Override
    public Monitor[] getMonitors() {
        return new Monitor[]{getPrimaryMonitor()};
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[]{getDisplayMode()};
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return getDisplayModes();
    }

    @Override
    public DisplayMode getDisplayMode() {
        return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 60,
                config.r + config.g + config.b + config.a) {
        };
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return getDisplayMode();
    }

    @Override
    public boolean setFullscreenMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public boolean setWindowedMode(int width, int height) {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setUndecorated(boolean undecorated) {
    }

    @Override
    public void setResizable(boolean resizable) {
    }

    @Override
    public void setVSync(boolean vsync) {
    }

    @Override
    public void setForegroundFPS(int fps) {
    }

    @Override
    public BufferFormat getBufferFormat() {
        // Depth, stencil and sample counts are 0 here, whatever the configuration asks for;
        // libGDX's Android backend reports the values of the EGL config it actually chose.
        return new BufferFormat(config.r, config.g, config.b, config.a, 0, 0, 0, false);
    }

    /**
     * No extension is ever reported here; libGDX's Android backend looks the name up in the GL
     * extension string.
     */
    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Override
    public void setContinuousRendering(boolean isContinuous) {
        this.continuous = isContinuous;
    }

    @Override
    public boolean isContinuousRendering() {
        return continuous;
    }

    @Override
    public void requestRendering() {
        // Only sets a flag that the main-looper frame loop checks on its next tick, up to 16 ms
        // later; libGDX's Android backend asks the GL view to render.
        renderRequested = true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) {
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {
    }

    @Override
    public void setSystemCursor(Cursor.SystemCursor systemCursor) {
    }
}
