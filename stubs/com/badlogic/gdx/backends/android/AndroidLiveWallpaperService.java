// Stand-in for libGDX's Android backend class com.badlogic.gdx.backends.android.AndroidLiveWallpaperService (the
// served backend needs Android's native libraries and a GL surface, which no machine here has). Written from this
// project's callers.
package com.badlogic.gdx.backends.android;

import android.app.WallpaperManager;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

/**
 * A live wallpaper that runs a libGDX ApplicationListener. The first engine calls
 * onCreateApplication() once, where the subclass calls initialize(listener, config). Engines
 * report the surface size (create, resize), visibility (resume, pause, and the preview state),
 * offsets, dropped icons and, when getTouchEventsForLiveWallpaper is set, touches. The service's
 * onDestroy disposes the listener. Nothing is drawn on the surface.
 */
public class AndroidLiveWallpaperService extends WallpaperService {
    private StandInApplication application;
    private ApplicationListener listener;
    private AndroidApplicationConfiguration config;
    private boolean applicationCreated;
    private int visibleEngines;

    /**
     * Called once, when the first engine is made; subclasses call initialize here.
     */
    public void onCreateApplication() {
    }

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        this.config = config;
        this.application = new StandInApplication(this, listener, config);
    }

    @Override
    public Engine onCreateEngine() {
        if (!applicationCreated) {
            applicationCreated = true;
            onCreateApplication();
        }
        return new StandInEngine();
    }

    @Override
    public void onDestroy() {
        if (application != null) {
            application.dispose();
        }
        super.onDestroy();
    }

    private AndroidWallpaperListener wallpaperListener() {
        return listener instanceof AndroidWallpaperListener ? (AndroidWallpaperListener) listener : null;
    }

    /** One wallpaper surface (the home screen, or a preview); all share the one application. */
    private class StandInEngine extends Engine {
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(config != null && config.getTouchEventsForLiveWallpaper);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (application != null) {
                application.setSize(width, height);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            setVisible(visible);
        }

        private void setVisible(boolean visible) {
            if (application == null || this.visible == visible) {
                return;
            }
            this.visible = visible;
            if (visible) {
                visibleEngines++;
                AndroidWallpaperListener wallpaperListener = wallpaperListener();
                if (wallpaperListener != null) {
                    wallpaperListener.previewStateChange(isAttached() && isPreview());
                }
                application.resume();
            } else if (--visibleEngines == 0) {
                application.pause();
            }
        }

        /**
         * False only for an engine the system never attached (driven directly, as in a test),
         * whose isPreview() cannot be read.
         */
        private boolean isAttached() {
            return Build.VERSION.SDK_INT < 30 || getDisplayContext() != null;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (application != null && config.getTouchEventsForLiveWallpaper) {
                application.onTouchEvent(event);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            AndroidWallpaperListener wallpaperListener = wallpaperListener();
            if (wallpaperListener != null) {
                wallpaperListener.offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep,
                        xPixelOffset, yPixelOffset);
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            AndroidWallpaperListener wallpaperListener = wallpaperListener();
            if (WallpaperManager.COMMAND_DROP.equals(action) && wallpaperListener != null) {
                wallpaperListener.iconDropped(x, y);
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onDestroy() {
            setVisible(false);
            super.onDestroy();
        }
    }
}
