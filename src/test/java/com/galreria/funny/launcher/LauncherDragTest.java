/*
 * Exercises drag and drop on LauncherActivity, using helpers from RollingIconsTest to save apps
 * and photos to the icon database, start the launcher, tilt the physics drawer and send touches. A
 * drag starts either from a long press on a Box2D body in RollingIconDrawer or from a held touch
 * on an app-list row. A long-pressed body leaves the drawer while WorkspaceLayout reports
 * dragging. drop then moves the finger to a target and releases it. Results are read from the
 * drawer's body list, the shadow's started activities, the window's explosion overlay and fresh
 * IconDatabase queries. Many waits poll, because saving and long-press timing run on real time.
 */
package com.galreria.funny.launcher;

import static com.galreria.funny.launcher.RollingIconsTest.bodyOf;
import static com.galreria.funny.launcher.RollingIconsTest.drawer;
import static com.galreria.funny.launcher.RollingIconsTest.saveApp;
import static com.galreria.funny.launcher.RollingIconsTest.savePhoto;
import static com.galreria.funny.launcher.RollingIconsTest.screenPoint;
import static com.galreria.funny.launcher.RollingIconsTest.startLauncher;
import static com.galreria.funny.launcher.RollingIconsTest.tilt;
import static com.galreria.funny.launcher.RollingIconsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.explosion.ExplosionField;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.rolling.RollingIconDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * Dragging icons on the launcher: a long-pressed rolling icon onto the drop targets or back onto
 * the workspace, and an app from the app list onto the screen; the drop rules for photos and list
 * drags, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDragTest {

    @Test
    public void longPressedIconDropsOnRemoveUninstallOrWorkspace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveApp(context, "com.example.alpha", "Alpha", 1, true);
        saveApp(context, "com.example.beta", "Beta", 2, true);
        MediaItem photo = savePhoto(context);
        LauncherActivity activity = startLauncher();
        RollingIconDrawer drawer = drawer(activity);
        ArrayList<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        // Bodies are created asynchronously; two apps and one photo give three, so the count is
        // polled rather than read once.
        TestApp.waitFor(() -> bodies.size() == 3);
        // Rolled into the bottom-left corner, clear of the app list button.
        tilt(drawer, 9.8f, 9.8f);
        WorkspaceLayout workspace = activity.findViewById(R.id.launcher_workspace);

        // Remove: the icon leaves the screen as a drag, explodes on the target and is unselected.
        longPress(activity, bodyOf(drawer, "com.example.alpha"));
        // The long-pressed body is gone from the drawer at once, and the workspace is now dragging
        // it.
        assertNull(bodyOf(drawer, "com.example.alpha"));
        assertTrue(workspace.isDragging());
        drop(activity, center(activity.findViewById(R.id.drop_target_remove)));
        assertFalse(workspace.isDragging());
        assertTrue(hasExplosion(activity));
        // The database delete completes after the drop, so the test polls until the package is
        // gone, then checks that Beta alone remains.
        TestApp.waitFor(() -> !savedPackages(context).contains("com.example.alpha"));
        assertEquals("[com.example.beta]", savedPackages(context).toString());

        // Uninstall: the system is asked to delete the package.
        longPress(activity, bodyOf(drawer, "com.example.beta"));
        drop(activity, center(activity.findViewById(R.id.drop_target_uninstall)));
        // The uninstall target starts a delete request carrying a package: URI for the dragged
        // app.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.beta", delete.getDataString());

        // Workspace: the photo comes back at the drop point (device flat, no gravity) and stays saved.
        tilt(drawer, 9.8f, 9.8f);
        // A null package picks out the photo's body; gravity is set before the press and cleared
        // before the drop, so the dropped body stays where it lands.
        longPress(activity, bodyOf(drawer, null));
        assertNull(bodyOf(drawer, null));
        tilt(drawer, 0f, 0f);
        // The drop point is the workspace centre; a 480×800 workspace gives (240, 400).
        float[] point = {workspace.getWidth() / 2f, workspace.getHeight() / 2f};
        drop(activity, point);
        assertAt(drawer, bodyOf(drawer, null), point);
        ArrayList<MediaItem> photos = savedPhotos(context);
        assertEquals(1, photos.size());
        assertEquals(photo.path, photos.get(0).path);
    }

    @Test
    public void appListShowsAppsAndDragsOneOntoTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FunnyPrefs.setAppSelectionInitialized(context, true);
        saveApp(context, "com.example.zeta", "Zeta", 1, false);
        saveApp(context, "com.example.alpha", "Alpha", 2, false);
        LauncherActivity activity = startLauncher();
        AppListLoader loader = ReflectionHelpers.getField(activity, "appListLoader");
        // The loader fills its list in the background; at least three entries are awaited, the two
        // saved apps plus one more.
        TestApp.waitFor(() -> loader.getApps().size() >= 3);

        activity.findViewById(R.id.app_list_button).performClick();
        TestApp.idle(500);
        RecyclerView list = activity.findViewById(R.id.app_list_recycler_view);
        assertTrue(activity.findViewById(R.id.app_list_layout).isShown());
        ArrayList<String> labels = new ArrayList<>();
        // Each visible child of the list is a TextView holding an app's label.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // The loader keeps the apps in install order (AppUtils.OrderComparator); this app is the third.
        assertEquals(3, labels.size());
        assertTrue(labels.indexOf("Zeta") < labels.indexOf("Alpha"));

        // A long press on the entry starts a drag; releasing it on the flat screen adds the icon there.
        tilt(drawer(activity), 0f, 0f);
        float[] start = center(list.getChildAt(labels.indexOf("Alpha")));
        // Only a DOWN is sent, and the one-second idle holds the finger long enough for the row to
        // start a drag.
        touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        TestApp.idle(1000);
        // The release point is a quarter across and a third down the list's area; a 480×800 list
        // gives (120, about 266.7).
        float[] point = {list.getWidth() / 4f, list.getHeight() / 3f};
        drop(activity, point);
        assertAt(drawer(activity), bodyOf(drawer(activity), "com.example.alpha"), point);
        TestApp.waitFor(() -> savedPackages(context).contains("com.example.alpha"));
        // Only the dragged app ends up saved in the database.
        assertEquals("[com.example.alpha]", savedPackages(context).toString());
    }

    @Test
    public void photoOnUninstallListDragOnCancelAndBackKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FunnyPrefs.setAppSelectionInitialized(context, true);
        saveApp(context, "com.example.zeta", "Zeta", 1, false);
        MediaItem photo = savePhoto(context);
        LauncherActivity activity = startLauncher();
        RollingIconDrawer drawer = drawer(activity);
        AppListLoader loader = ReflectionHelpers.getField(activity, "appListLoader");
        // Waits for the photo's body and for the loader's two entries, the saved app plus one
        // more.
        TestApp.waitFor(() -> bodyOf(drawer, null) != null && loader.getApps().size() == 2);
        tilt(drawer, 9.8f, 9.8f);

        // A photo has nothing to uninstall: it explodes and is removed with its icon file.
        longPress(activity, bodyOf(drawer, null));
        // The uninstall target receives the photo, and no delete request is expected for it.
        drop(activity, center(activity.findViewById(R.id.drop_target_uninstall)));
        assertTrue(hasExplosion(activity));
        TestApp.waitFor(() -> !new File(photo.path).exists());
        assertFalse(new File(photo.path).exists());
        assertTrue(savedPhotos(context).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An app dragged from the list shows Cancel on the remove target; dropping it there adds nothing.
        View listLayout = activity.findViewById(R.id.app_list_layout);
        // Opens the list so that its last row can be dragged.
        activity.findViewById(R.id.app_list_button).performClick();
        TestApp.idle(500);
        RecyclerView list = activity.findViewById(R.id.app_list_recycler_view);
        float[] start = center(list.getChildAt(list.getChildCount() - 1));
        touch(activity, MotionEvent.ACTION_DOWN, start[0], start[1]);
        TestApp.idle(1000);
        TextView remove = activity.findViewById(R.id.drop_target_remove);
        // During a drag from the list, the remove target's label reads Cancel.
        assertEquals("Cancel", remove.getText().toString());
        drop(activity, center(remove));
        // Dropping on Cancel leaves the drawer with no bodies, since the photo was removed earlier
        // and nothing is added.
        assertTrue(((ArrayList<?>) ReflectionHelpers.getField(drawer, "bodies")).isEmpty());
        assertTrue(savedPackages(context).isEmpty());

        // Back closes the open list; the home screen itself never finishes.
        activity.findViewById(R.id.app_list_button).performClick();
        TestApp.idle(500);
        assertTrue(listLayout.isShown());
        // The first back closes the open list; the second, with nothing open, must leave the
        // activity running.
        activity.onBackPressed();
        TestApp.idle(500);
        assertFalse(listLayout.isShown());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    /** Holds a finger on the body past libGDX's long-press time (a real-time timer). */
    private static void longPress(Activity activity, Body body) {
        // The body's position is converted to window coordinates to place the finger on it;
        // polling for isDragging waits out the real-time timer without a fixed sleep.
        float[] p = screenPoint(drawer(activity), body);
        touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
        WorkspaceLayout workspace = activity.findViewById(R.id.launcher_workspace);
        TestApp.waitFor(workspace::isDragging);
    }

    private static void drop(Activity activity, float[] point) {
        // The move is given 400 ms to be handled before the finger is released at the same point.
        touch(activity, MotionEvent.ACTION_MOVE, point[0], point[1]);
        TestApp.idle(400);
        touch(activity, MotionEvent.ACTION_UP, point[0], point[1]);
        // A short idle after release lets the drop handling run before the caller's checks.
        TestApp.idle(50);
    }

    private static float[] center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Returns the view's centre in window coordinates; a 100×40 view at (20, 700) gives (70,
        // 720).
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private static void assertAt(RollingIconDrawer drawer, Body body, float[] point) {
        assertNotNull(body);
        float[] at = screenPoint(drawer, body);
        // The allowed error is a quarter of the icon size, so 48 px icons allow 12 px on each
        // axis.
        float tolerance = FunnyPrefs.getIconSizePx(RuntimeEnvironment.getApplication()) / 4f;
        assertEquals(point[0], at[0], tolerance);
        assertEquals(point[1], at[1], tolerance);
    }

    /** The explosion overlay on the window (its particles need real pixels, which tests lack). */
    private static boolean hasExplosion(Activity activity) {
        // Only direct children of the decor view are checked, as that is where the overlay is
        // expected.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ExplosionField) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<MediaItem> savedPhotos(Context context) {
        // Each read opens its own IconDatabase and closes it afterwards, so calls made inside
        // polling loops leave no handle open.
        IconDatabase db = new IconDatabase();
        ArrayList<MediaItem> photos = db.loadPhotos(context);
        db.close();
        return photos;
    }

    /**
     * Package names come back in the order loadApps returns them, which the string assertions
     * compare.
     */
    private static ArrayList<String> savedPackages(Context context) {
        ArrayList<String> packages = new ArrayList<>();
        IconDatabase db = new IconDatabase();
        for (AppInfo app : db.loadApps(context)) {
            packages.add(app.packageName);
        }
        db.close();
        return packages;
    }
}

