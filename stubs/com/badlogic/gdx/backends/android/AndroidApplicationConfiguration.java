// Stand-in for libGDX's Android backend class com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
// (the served backend needs Android's native libraries and a GL surface). Written from this project's callers.
package com.badlogic.gdx.backends.android;

/**
 * Settings for an application run by the stand-in backend. The stand-in draws nothing, so the
 * colour depths are only kept; the live wallpaper reads getTouchEventsForLiveWallpaper.
 */
public class AndroidApplicationConfiguration {
    /** Bits per colour channel asked for the surface. */
    public int r, g, b, a;
    /** Whether a live wallpaper's engine hands touch events to the application. */
    public boolean getTouchEventsForLiveWallpaper;
}
