/*
 * Robolectric tests that a package-removed broadcast takes an app's rolling icon, its saved
 * selection and its entry in the loader's app list, while a replacing removal followed by a
 * replacing addition keeps both and only redraws the icon. Each of the first two tests starts from
 * launcherWithTwoSavedApps, which installs and saves two apps before the activity starts and then
 * waits for both bodies. icons reads the drawer's private body list by reflection and
 * savedPackages reads the store back. Assertions go through TestApp.waitFor because reloads,
 * redraws and saves finish asynchronously.
 */
package com.galreria.funny.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.rolling.RollingIconDrawer;
import com.galreria.util.AsyncTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The launcher follows uninstalls: the removed app's rolling icon and saved selection go.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageRemovedTest {
    private static final String CAMERA = "com.test.camera";
    private static final String MAPS = "com.test.maps";

    /**
     * The application context shared by installs, broadcasts and every IconDatabase call in these
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uninstallRemovesIconAndSelection() {
        LauncherActivity activity = launcherWithTwoSavedApps();
        AppListLoader loader = ReflectionHelpers.getField(activity, "appListLoader");
        // The package leaves the shadow package manager before the broadcast is sent, so any
        // reload that queries installed apps no longer finds MAPS.
        shadowOf(context.getPackageManager()).removePackage(MAPS);

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MAPS)));
        // Polls until the store holds a single package, which shows the broadcast has been handled
        // before the icon and loader checks run.
        TestApp.waitFor(() -> savedPackages().size() == 1);

        assertEquals(Arrays.asList(CAMERA), iconPackages(activity));
        assertEquals(Arrays.asList(CAMERA), savedPackages());
        // Every app the loader still lists is checked, so an empty list would also pass this loop.
        for (AppInfo app : loader.getApps()) {
            assertFalse(MAPS.equals(app.packageName));
        }
    }

    @Test
    public void updateKeepsIconAndSelection() {
        LauncherActivity activity = launcherWithTwoSavedApps();
        // The ListItem is kept so the redraw can be seen on the same object; oldIcon is compared
        // by reference, not by content.
        ListItem maps = icons(activity).get(MAPS);
        TextureRegion oldIcon = maps.texture;
        // An update arrives as a removal and an addition, both marked as replacing.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MAPS));
        context.sendBroadcast(removed.putExtra(Intent.EXTRA_REPLACING, true));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MAPS));
        context.sendBroadcast(added.putExtra(Intent.EXTRA_REPLACING, true));
        // The updated app's icon is drawn anew; then the saves queued before it have run.
        TestApp.waitFor(() -> maps.texture != oldIcon);
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] saved = {false};
        AsyncTasks.execute(() -> { }, () -> saved[0] = true);
        TestApp.waitFor(() -> saved[0]);

        // Both lists come out sorted, CAMERA before MAPS, because icons builds a TreeMap and
        // savedPackages a TreeSet.
        assertEquals(Arrays.asList(CAMERA, MAPS), iconPackages(activity));
        assertEquals(Arrays.asList(CAMERA, MAPS), savedPackages());
    }

    @Test
    public void listeningRestartsAndEndsWithTheLauncher() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The loader is read from a private field by reflection, so renaming that field breaks
        // this test.
        AppListLoader loader = ReflectionHelpers.getField(controller.get(), "appListLoader");
        // The app is installed after the launcher is up, so only a reload after listening restarts
        // can report it.
        TestApp.installApp(CAMERA, CAMERA, 0);
        loader.stopListening();
        loader.startListening();
        List<String> reloaded = new ArrayList<>();
        loader.requestApps(apps -> apps.forEach(app -> reloaded.add(app.packageName)));
        TestApp.waitFor(() -> !reloaded.isEmpty());
        assertTrue(reloaded.contains(CAMERA));

        // Destroying the activity should drop the receiver; the loop fails if any PackageReceiver
        // is still registered with the application.
        controller.destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver instanceof PackageReceiver);
        }
    }

    /** The launcher started as HOME with two installed apps the user chose to roll. */
    private LauncherActivity launcherWithTwoSavedApps() {
        IconDatabase db = new IconDatabase();
        for (String packageName : new String[] {CAMERA, MAPS}) {
            TestApp.installApp(packageName, packageName, 0);
            AppInfo app = new AppInfo();
            app.packageName = packageName;
            app.activityName = packageName + ".Main";
            app.selected = true;
            db.saveApp(context, app);
        }
        db.close();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waits until both saved apps have spawned bodies before checking their sorted package
        // order.
        TestApp.waitFor(() -> iconPackages(activity).size() == 2);
        assertEquals(Arrays.asList(CAMERA, MAPS), iconPackages(activity));
        return activity;
    }

    private static List<String> iconPackages(LauncherActivity activity) {
        return new ArrayList<>(icons(activity).keySet());
    }

    /** The rolling app icons by package. */
    private static TreeMap<String, ListItem> icons(LauncherActivity activity) {
        GdxContainer container = activity.findViewById(R.id.launcher_gdx_container);
        RollingIconDrawer drawer = container.getGdxDrawer();
        // The drawer's own list is read live and iterated while holding its monitor, so no change
        // made under the same lock can interleave.
        List<Body> bodies = ReflectionHelpers.getField(drawer, "bodies");
        TreeMap<String, ListItem> icons = new TreeMap<>();
        synchronized (bodies) {
            for (Body body : bodies) {
                // Each body's user data is its ListItem; two bodies for one package would leave
                // only the later one in the map.
                ListItem item = (ListItem) body.getUserData();
                icons.put(item.app.packageName, item);
            }
        }
        return icons;
    }

    private List<String> savedPackages() {
        IconDatabase db = new IconDatabase();
        // A TreeSet sorts the names and collapses duplicate rows of the same package to one entry.
        TreeSet<String> packages = new TreeSet<>();
        for (AppInfo app : db.loadApps(context)) {
            packages.add(app.packageName);
        }
        db.close();
        return new ArrayList<>(packages);
    }
}
