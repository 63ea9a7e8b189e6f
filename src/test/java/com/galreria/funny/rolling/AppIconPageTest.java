/*
 * Robolectric tests of the app-icon window opened from the home window's rolling_app_icon button.
 * The first checks that the grid marks already-saved apps with a visible select box, that clicking
 * an unmarked cell saves that app, and that app_icon_changed is broadcast only once the window is
 * left with back. The second cycles the page's LoadingLayout and expects a fresh show to stay
 * visible for at least 700 ms. cell finds grid cells by their AppInfo tag; find, broadcasts and
 * back are package-level helpers for other tests.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.widget.LoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The app icon window (home button rolling_app_icon).
 */
@RunWith(RobolectricTestRunner.class)
public class AppIconPageTest {

    @Test
    public void checkingAnAppSavesItAndLeavingAnnouncesIt() {
        RollingActivity activity = TestApp.showHome();
        TestApp.installApp("com.example.saved", "com.example.saved", 0);
        TestApp.installApp("com.example.other", "com.example.other", 0);
        AppInfo saved = new AppInfo();
        saved.packageName = "com.example.saved";
        saved.activityName = "com.example.saved.Main";
        saved.selected = true;
        IconDatabase db = new IconDatabase();
        db.saveApp(activity, saved);
        db.close();
        // The same store opens again when it is used after close.
        assertEquals(1, db.loadApps(activity).size());
        db.close();

        activity.getWindowStack().top().findViewById(R.id.rolling_app_icon).performClick();
        // A cell for the unsaved app only exists once the page is open and its grid is filled.
        TestApp.waitFor(() -> cell(activity, "com.example.other") != null);

        assertTrue(activity.getWindowStack().top() instanceof AppIconPage);
        assertEquals(View.VISIBLE, cell(activity, "com.example.saved").findViewById(R.id.app_icon_select_box).getVisibility());
        View other = cell(activity, "com.example.other");
        // An unselected cell hides its box as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.app_icon_select_box).getVisibility());

        other.performClick();
        TestApp.waitFor(() -> savedApps(activity).size() == 2);
        // The new app is added after the one already saved, in the order the store returns them.
        assertEquals("[com.example.saved, com.example.other]", savedApps(activity).toString());
        // Checking an app saves it at once but announces nothing yet.
        assertEquals(0, broadcasts(activity, "app_icon_changed"));

        back(activity);
        // Exactly one broadcast, sent when back closes the page.
        assertEquals(1, broadcasts(activity, "app_icon_changed"));
    }

    @Test
    public void loadingShownAgainKeepsItsMinimumTime() {
        RollingActivity activity = TestApp.showHome();
        activity.getWindowStack().top().findViewById(R.id.rolling_app_icon).performClick();
        TestApp.idle(500);
        LoadingLayout loading = activity.getWindowStack().top().findViewById(R.id.loading_layout);
        // Waits for the first load's indicator to go away, so the cycle below starts from a hidden
        // state.
        TestApp.waitFor(() -> !loading.isShowing());
        // show, hide(false), hideNow, then show: the last show must start its own display period,
        // so 700 ms later the layout must still be showing.
        loading.show();
        loading.hide(false);
        loading.hideNow();
        loading.show();
        TestApp.idle(700);
        assertTrue(loading.isShowing());
    }

    private static View cell(RollingActivity activity, String pkg) {
        GridView grid = activity.getWindowStack().top().findViewById(R.id.rolling_app_grid_view);
        // A null grid returns null, so waitFor can poll before the page is on top of the stack.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof AppInfo && pkg.equals(((AppInfo) tag).packageName)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order that returns the first match; the root itself is never
     * tested.
     */
    static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            T found = type.isInstance(child) ? type.cast(child)
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ArrayList<String> savedApps(RollingActivity activity) {
        IconDatabase db = new IconDatabase();
        ArrayList<String> names = new ArrayList<>();
        for (AppInfo app : db.loadApps(activity)) {
            names.add(app.packageName);
        }
        db.close();
        return names;
    }

    static int broadcasts(Context context, String action) {
        int n = 0;
        for (Intent intent : shadowOf((Application) context.getApplicationContext()).getBroadcastIntents()) {
            // Counts every broadcast the application has sent during the test that carries this
            // action.
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    static void back(RollingActivity activity) {
        // Both halves of a back key press are sent, as a device would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The idle lets the window close and run its leave handling before the caller checks.
        TestApp.idle(500);
    }
}
