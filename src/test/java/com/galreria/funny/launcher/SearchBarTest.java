/*
 * One Robolectric test drives the launcher's search bar: it installs four apps, opens search,
 * types a query, clears it, taps a result and reopens search, checking the listed labels at each
 * step. shown reads the labels from the RecyclerView's laid-out child views, so it counts only
 * rows that exist as views and assumes each row is a TextView.
 */
package com.galreria.funny.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's search bar: typing filters the installed apps by label, a tap launches one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    @Test
    public void typingFiltersAppsByLabelAndTapLaunches() {
        TestApp.installApp("com.test.camera", "Camera", 0);
        TestApp.installApp("com.test.calc", "CALCULATOR", 0);
        TestApp.installApp("com.test.maps", "Maps", 0);
        TestApp.installApp("com.test.clock", "Clock", 0);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppListLoader loader = ReflectionHelpers.getField(activity, "appListLoader");
        // At least four, because the loader may list more apps than the four installed here.
        TestApp.waitFor(() -> loader.getApps().size() >= 4);

        activity.findViewById(R.id.search_bar_search_bt).performClick();
        TestApp.waitFor(() -> shown(activity).size() >= 4);
        EditText edit = activity.findViewById(R.id.search_bar_edit_text);
        // "ca" matches CALCULATOR and Camera regardless of case and excludes Maps and Clock.
        edit.setText("ca");
        TestApp.waitFor(() -> shown(activity).size() == 2);
        assertEquals(Arrays.asList("CALCULATOR", "Camera"), shown(activity));

        edit.setText("");
        // An empty query shows every app the loader holds.
        TestApp.waitFor(() -> shown(activity).size() == loader.getApps().size());
        assertEquals(loader.getApps().size(), shown(activity).size());

        edit.setText("ca");
        TestApp.waitFor(() -> shown(activity).size() == 2);
        RecyclerView list = activity.findViewById(R.id.search_bar_recycler_view);
        // Child 1 is Camera in the order asserted above, so the launch must target
        // com.test.camera.
        list.getChildAt(1).performClick();
        TestApp.idle(500);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.test.camera", "com.test.camera.Main"), started.getComponent());
        // Launching an app from the results ends the search.
        assertFalse(((SearchBarLayout) activity.findViewById(R.id.search_bar_layout)).isSearching());

        // Opened again, the search starts over with an empty query.
        activity.findViewById(R.id.search_bar_search_bt).performClick();
        TestApp.waitFor(() -> shown(activity).size() == loader.getApps().size());
        assertEquals("", edit.getText().toString());
        assertEquals(loader.getApps().size(), shown(activity).size());
    }

    private static List<String> shown(LauncherActivity activity) {
        RecyclerView list = activity.findViewById(R.id.search_bar_recycler_view);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return labels;
    }
}
