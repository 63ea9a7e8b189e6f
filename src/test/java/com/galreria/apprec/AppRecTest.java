/*
 * Tests the recommended-apps feature from three entry points that all read from AppRecManager: the
 * dialog opened by the home drawer's new item, the window pushed onto the activity's WindowStack
 * by a message code, and an AppRecHotLayout grid built directly. Each path must show the same four
 * titles in the order held in TITLES. The dialog test swaps StatsManager's tracker for a recording
 * proxy. It also registers a launcher activity with the shadow package manager so that a tap can
 * resolve and start an app. A recursive find helper locates the first view of a given type in a
 * view tree.
 */
package com.galreria.apprec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.WindowStack;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.rolling.RollingActivity;
import com.galreria.stats.StatsManager;
import com.galreria.stats.StatsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recommended apps: the "more apps" dialog from the home drawer, the window and the hot grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecTest {
    /**
     * Expected titles in display order; index 1 is the entry whose package the dialog test
     * registers, and index 2 is the one whose package the grid click checks.
     */
    private static final List<String> TITLES = Arrays.asList("Photo Cut", "Funny Animals", "Say Yes", "Fire Screen");

    @Test
    public void moreAppsListsTheRecommendationsAndATapOpensAndTracksIt() {
        RollingActivity activity = TestApp.showHome();
        final List<String> events = new ArrayList<>();
        // A dynamic proxy implements StatsTracker and records only trackEvent, as its first
        // argument joined directly to the string form of its second; calls to any other method are
        // ignored.
        ReflectionHelpers.setStaticField(StatsManager.class, "impl", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StatsTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackEvent")) {
                        events.add(args[0] + "" + args[1]);
                    }
                    return null;
                }));
        // Gives the package manager a launcher activity for the recommended package, so the tap
        // can find a component to start and its class name can be checked.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.galreria.funny.animals";
        launcher.activityInfo.name = "com.galreria.funny.animals.Main";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        launcher.activityInfo.applicationInfo.packageName = "com.galreria.funny.animals";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galreria.funny.animals"), launcher);

        NavigationView navigation = activity.findViewById(R.id.home_navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_new, 0);
        TestApp.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppRecDialog && dialog.isShowing());
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((AppRecItem) list.getItemAtPosition(i)).title);
        }
        assertEquals(TITLES, titles);

        // Drops any activities started earlier, so getNextStartedActivity returns the one the tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // Position 1 is "Funny Animals". The expected event is "appRec" followed by a second
        // argument that prints as {appRec=package}, and the dialog must close after the tap.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestApp.idle(500);
        assertEquals("com.galreria.funny.animals.Main",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("appRec{appRec=com.galreria.funny.animals}"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void windowAndHotGridShowTheSameItems() {
        RollingActivity activity = TestApp.showHome();
        WindowStack stack = activity.getWindowStack();
        // The code is sent twice to check that the second send keeps the same window on top rather
        // than pushing another; the stack then holds two children in total.
        TestApp.send(MessageCodes.MSG_APPREC_HOTSET_LIST_CODE);
        AppRecWindow window = (AppRecWindow) stack.top();
        TestApp.send(MessageCodes.MSG_APPREC_HOTSET_LIST_CODE);
        assertSame(window, stack.top());
        assertEquals(2, stack.getChildCount());

        RecyclerView rows = find(window, RecyclerView.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view and given time to lay out, because
            // findViewHolderForAdapterPosition returns null for a position with no bound view.
            rows.scrollToPosition(i);
            TestApp.idle(100);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.app_rec_title_view)).getText().toString());
        }
        assertEquals(TITLES, shown);

        // The grid is built directly with a null attribute set, outside any window, and fed the
        // same All list the manager holds.
        AppRecHotLayout grid = new AppRecHotLayout(activity, null);
        grid.setupHotLayout(AppRecManager.getInstance().getAppRecs(AppRecType.All));
        final List<AppRecItem> clicked = new ArrayList<>();
        grid.setAppRecListener(clicked::add);
        List<String> hot = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            hot.add(((AppRecItem) grid.getItemAtPosition(i)).title);
        }
        assertEquals(TITLES, hot);
        // Position 2 maps to "Say Yes"; the listener receives its AppRecItem, whose package name
        // is checked.
        grid.performItemClick(null, 2, 2);
        assertEquals("com.galreria.funny.sayyes", clicked.get(0).pkgName);
    }

    /**
     * Depth-first search: it returns the root if it matches, otherwise the first match among the
     * children in child order, or null when none is found; a view that is not a ViewGroup ends the
     * loop at once through the instanceof test in its condition.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
