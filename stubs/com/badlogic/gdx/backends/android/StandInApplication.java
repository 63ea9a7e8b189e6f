// Part of the stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android), which needs Android's
// native libraries and a GL surface: the Application that runs a listener on the real libGDX core.
// Written from this project's callers.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;

/**
 * Runs an ApplicationListener on the main looper. Once the surface has a size it loads libGDX's
 * desktop natives, sets the Gdx globals, and calls create() and resize(); while resumed it renders
 * a frame about every 16 ms, running postRunnable work first. Every call into the listener sets
 * the Gdx globals to this application first, so an activity and a wallpaper can run side by side.
 * Nothing is drawn (see StandInGL).
 */
final class StandInApplication implements Application {
    private static final long FRAME_MILLIS = 16;

    private final Context context;
    private final ApplicationListener listener;
    private final GL20 gl;
    private final StandInGraphics graphics;
    private final StandInInput input = new StandInInput();
    private final StandInFiles files;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> runnables = new ArrayList<>();
    private final ArrayList<Runnable> executed = new ArrayList<>();
    private final ArrayList<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private ApplicationLogger logger = new LogcatLogger();
    private int logLevel = LOG_INFO;
    private boolean created;
    private boolean resumed;
    private boolean disposed;
    private int width;
    private int height;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!created || !resumed || disposed) {
                return;
            }
            if (graphics.wantsFrame()) {
                renderFrame();
            }
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    StandInApplication(Context context, ApplicationListener listener,
                       AndroidApplicationConfiguration config) {
        this.context = context;
        this.listener = listener;
        this.gl = StandInGL.create();
        this.graphics = new StandInGraphics(config, context.getResources().getDisplayMetrics(), gl);
        this.files = new StandInFiles(context);
        makeCurrent();
    }

    /** Points the Gdx globals at this application. */
    void makeCurrent() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.gl30 = null;
        Gdx.gl31 = null;
        Gdx.gl32 = null;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.audio = null;
        Gdx.net = null;
    }

    /**
     * The surface's size in pixels. The first non-empty size creates the listener; later changes
     * resize it.
     */
    void setSize(int width, int height) {
        if (disposed || width <= 0 || height <= 0) {
            return;
        }
        if (created && width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        graphics.setSize(width, height);
        makeCurrent();
        if (!created) {
            GdxNativesLoader.load();
            listener.create();
            created = true;
            listener.resize(width, height);
            if (resumed) {
                startFrames();
            }
        } else {
            listener.resize(width, height);
        }
    }

    /** The host became visible. Before create this only marks it resumed. */
    void resume() {
        if (disposed || resumed) {
            return;
        }
        resumed = true;
        if (created) {
            makeCurrent();
            for (LifecycleListener l : lifecycleListeners()) {
                l.resume();
            }
            listener.resume();
            startFrames();
        }
    }

    /** The host was hidden: no frames until resume. */
    void pause() {
        if (disposed || !resumed) {
            return;
        }
        resumed = false;
        handler.removeCallbacks(frame);
        if (created) {
            makeCurrent();
            for (LifecycleListener l : lifecycleListeners()) {
                l.pause();
            }
            listener.pause();
        }
    }

    /** The host is gone: pauses if needed, then disposes the listener once. */
    void dispose() {
        if (disposed) {
            return;
        }
        pause();
        disposed = true;
        if (created) {
            makeCurrent();
            for (LifecycleListener l : lifecycleListeners()) {
                l.dispose();
            }
            listener.dispose();
        }
    }

    /** Hands a touch event of the surface to the input processor. */
    void onTouchEvent(MotionEvent event) {
        if (!created || disposed) {
            return;
        }
        makeCurrent();
        input.onTouchEvent(event);
    }

    private void startFrames() {
        graphics.resetFrameTime();
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    private void renderFrame() {
        makeCurrent();
        graphics.startFrame();
        synchronized (runnables) {
            executed.clear();
            executed.addAll(runnables);
            runnables.clear();
        }
        for (Runnable runnable : executed) {
            runnable.run();
        }
        executed.clear();
        listener.render();
        graphics.endFrame();
        input.endFrame();
    }

    private ArrayList<LifecycleListener> lifecycleListeners() {
        synchronized (lifecycleListeners) {
            return new ArrayList<>(lifecycleListeners);
        }
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return null;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return null;
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) {
            logger.log(tag, message);
        }
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) {
            logger.log(tag, message, exception);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) {
            logger.error(tag, message);
        }
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) {
            logger.error(tag, message, exception);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) {
            logger.debug(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) {
            logger.debug(tag, message, exception);
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.logger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return logger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /** Not offered by the stand-in. */
    @Override
    public Preferences getPreferences(String name) {
        throw new UnsupportedOperationException("Preferences are not offered by the stand-in backend");
    }

    /** Not offered by the stand-in. */
    @Override
    public Clipboard getClipboard() {
        throw new UnsupportedOperationException("The clipboard is not offered by the stand-in backend");
    }

    /** Runs the runnable on the main looper before the next rendered frame. */
    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
        graphics.requestRendering();
    }

    /** Finishes the host activity; a wallpaper cannot exit itself. */
    @Override
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(listener);
        }
    }

    /** Writes libGDX's log to logcat. */
    private static final class LogcatLogger implements ApplicationLogger {
        @Override
        public void log(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void log(String tag, String message, Throwable exception) {
            Log.i(tag, message, exception);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            Log.e(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void debug(String tag, String message, Throwable exception) {
            Log.d(tag, message, exception);
        }
    }
}
