/*
 * Checks that the About dialog opened from the home drawer shows the version name read from the
 * package info. The test overrides the version in Robolectric's package record and reruns
 * AppEnvironment.init so the new value is picked up. It then opens the dialog and searches the
 * dialog's view tree for the exact label text.
 */
package com.galreria.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.rolling.RollingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * About in the home drawer (utilities job 1).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsTheVersionReadFromThePackage() {
        RollingActivity activity = TestApp.showHome();
        // The manifest's 1.1.0 is also AppEnvironment's fallback when the read fails, so the
        // package gets another version and is read again as BaseApplication.onCreate reads it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .versionName = "3.4.5";
        AppEnvironment.init(activity.getApplication());

        NavigationView nav = activity.getWindowStack().top().findViewById(R.id.home_navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        TestApp.idle(500);

        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The label is the about_version string, then " : ", then the version, and it must match
        // one TextView's whole text.
        assertTrue(hasText(about.getWindow().getDecorView(), activity.getString(R.string.about_version) + " : 3.4.5"));
    }

    /**
     * Depth-first search that returns true as soon as any TextView in the tree has text equal to
     * the target, so a partial match, or text split across several views, does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
