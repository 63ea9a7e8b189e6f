// Stand-in for libGDX's Android backend interface com.badlogic.gdx.backends.android.AndroidWallpaperListener
// (the served backend needs Android's native libraries and a GL surface). Written from this project's callers.
package com.badlogic.gdx.backends.android;

/**
 * Implemented by an ApplicationListener that runs as a live wallpaper, to hear the wallpaper
 * engine's events. Called on the main thread.
 */
public interface AndroidWallpaperListener {
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                      int xPixelOffset, int yPixelOffset);

    void previewStateChange(boolean isPreview);

    void iconDropped(int x, int y);
}
