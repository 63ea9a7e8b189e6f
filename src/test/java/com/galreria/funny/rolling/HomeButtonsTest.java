/*
 * Robolectric tests of the home window buttons that hand off to the system or the launcher. Set
 * wallpaper must start the live-wallpaper chooser preset to this app's WallpaperService. Stop only
 * shows a toast while this service is not the current wallpaper; once it is, stop asks for
 * confirmation, and confirming clears the live wallpaper and leaves a system bitmap. Start opens
 * LauncherActivity and moves the task back without finishing the activity.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.launcher.LauncherActivity;
import com.galreria.widget.dialog.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home window's buttons that leave the app: set and stop the live wallpaper, start the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    @Test
    public void setWallpaperOpensTheSystemChooserOnThisService() {
        RollingActivity activity = TestApp.showHome();
        activity.getWindowStack().top().findViewById(R.id.rolling_wallpaper).performClick();
        TestApp.idle(500);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The extra must name this package's WallpaperService so the chooser preselects it.
        assertEquals(new ComponentName(activity, WallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void stopOnlyToastsUnlessOursIsShowingThenAsksAndResetsIt() throws Exception {
        RollingActivity activity = TestApp.showHome();
        View stop = activity.getWindowStack().top().findViewById(R.id.rolling_wallpaper_stop);
        String stopped = activity.getString(R.string.wallpaper_stop_success);
        stop.performClick();
        assertEquals(stopped, ShadowToast.getTextOfLatestToast());
        // No dialog on this path, because the current wallpaper is not this service.
        assertNull(ShadowDialog.getLatestDialog());
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        // No system bitmap yet; the last assertion shows that confirming the stop writes one.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Clearing the toasts makes the null check below prove the dialog path showed none.
        ShadowToast.reset();
        // The permission is granted first because setting a wallpaper component needs it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        wallpapers.setWallpaperComponent(new ComponentName(activity, WallpaperService.class));
        stop.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        confirm.findViewById(BaseDialog.BUTTON_POSITIVE).performClick();
        // Waits for the toast, because the reset after confirming finishes asynchronously.
        TestApp.waitFor(() -> stopped.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(confirm.isShowing());
        // A null WallpaperInfo means no live wallpaper is current any more.
        assertNull(wallpapers.getWallpaperInfo());
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void startOpensTheLauncherAndMovesTheTaskBack() {
        RollingActivity activity = TestApp.showHome();
        activity.getWindowStack().top().findViewById(R.id.rolling_start).performClick();
        TestApp.idle(500);

        Intent launcher = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(activity, LauncherActivity.class), launcher.getComponent());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // The activity is moved back rather than finished, so returning to the task finds it
        // alive.
        assertFalse(activity.isFinishing());
    }
}
