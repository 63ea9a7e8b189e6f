package com.galreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.rolling.RollingActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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
}
