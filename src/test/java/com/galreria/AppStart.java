/*
 * Starts the app's three entry points under Robolectric in turn: the rolling activity, the
 * launcher activity and the wallpaper service's engine. It prints what each one produced. After
 * each start, the main looper's clock moves on by 500 ms so that posted work runs. Then it reports
 * a toast and the finishing flag, a view tree, or one line of text. A helper prints the launcher's
 * window as an indented tree, visiting views depth first.
 */
package com.galreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.funny.rolling.RollingActivity;
import com.galreria.funny.rolling.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (README): starts the three entry points the way Android does and prints what each
 * shows. It asserts nothing; run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // setup takes the activity through create, start, resume and visible, as a launch does;
        // the printed finishing flag shows whether its own start closed it.
        Activity rolling = Robolectric.buildActivity(RollingActivity.class).setup().get();
        idle(500);
        System.out.println("RollingActivity (launcher icon): toast \"" + ShadowToast.getTextOfLatestToast()
                + "\", finishing=" + rolling.isFinishing());

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle(500);
        System.out.println("LauncherActivity (HOME):");
        print(launcher.getWindow().getDecorView(), "  ");

        ServiceController<WallpaperService> service = Robolectric.buildService(WallpaperService.class).create();
        // The engine is driven by hand in lifecycle order: created, given a 1080 by 1920 surface,
        // made visible, then hidden and destroyed before the service.
        Engine engine = service.get().onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 1080, 1920);
        engine.onVisibilityChanged(true);
        idle(500);
        System.out.println("WallpaperService engine: shown on a 1080x1920 surface, the rolling-icon drawer renders on it");
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        service.destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped, and so are all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // Only ids that come from resources have an entry name; for any other id the
                // lookup throws, and the line is left without a name.
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // a view id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced with spaces so that each view prints on a single line.
            line += " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"";
        }
        System.out.println(line + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
