/*
 * Drives the launcher's clock header with synthetic touches sent through the activity's
 * dispatchTouchEvent, so each tap goes through normal view hit-testing. The test first checks the
 * clock's formatted date. It then taps the clock to open the month calendar, and taps near the
 * bottom-left of the dimmed background to close it. After each tap it idles for a second so the
 * animation can run. It then checks the clock, the month view, the search bar and CalendarLayout's
 * visibility flag.
 */
package com.galreria.funny.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The launcher's clock header: it shows today's date and a tap opens the month calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarHeaderTest {

    @Test
    public void clockShowsTodayAndTapTogglesMonthCalendar() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestApp.idle(500);
        TextView clock = activity.findViewById(R.id.search_bar_clock);
        ViewGroup month = activity.findViewById(R.id.calender_layout_calender);
        CalendarLayout header = activity.findViewById(R.id.calender_layout);
        Calendar today = Calendar.getInstance();
        // The pattern puts the full month name and two-digit day on one line, and the weekday, a
        // comma and the four-digit year on the next, all in the default locale.
        assertEquals(new SimpleDateFormat("MMMM dd'\n'EEEE',' yyyy", Locale.getDefault()).format(today.getTime()),
                clock.getText().toString());

        // The date set next lies 40 days back: 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, which is
        // past int range, hence the long literal.
        CalendarView days = (CalendarView) month.getChildAt(0);
        // A day browsed to on an earlier opening.
        days.setDate(today.getTimeInMillis() - 40L * 24 * 3600 * 1000);

        tap(activity, clock);
        TestApp.idle(1000);
        assertTrue(header.isCalendarVisible());
        assertEquals(View.VISIBLE, month.getVisibility());
        // A vertical scale of 1 shows the opening animation has finished within the idle.
        assertEquals(1f, month.getScaleY(), 0.001f);
        assertNotEquals(View.VISIBLE, clock.getVisibility());
        // Matching year and day of year shows that opening the calendar resets the selection to
        // today rather than keeping the day set earlier.
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(days.getDate());
        assertEquals(today.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));
        // The search bar steps aside while the calendar is open.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.search_bar_layout).getVisibility());

        // The clock gives way to the calendar, so the second tap lands on the dimmed home screen.
        View dim = activity.findViewById(R.id.launcher_background);
        assertEquals(View.VISIBLE, dim.getVisibility());
        // The tap lands one twentieth in from the left and bottom edges; a 480×800 background
        // gives (24, 760), away from the calendar above.
        tap(activity, dim.getWidth() / 20, dim.getHeight() - dim.getHeight() / 20);
        TestApp.idle(1000);
        assertFalse(header.isCalendarVisible());
        assertNotEquals(View.VISIBLE, month.getVisibility());
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_bar_layout).getVisibility());
    }

    /**
     * Taps the view's centre, found as its window position plus half its width and height.
     */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(activity, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** A finger's tap at window coordinates, delivered as Android delivers it. */
    private static void tap(Activity activity, int x, int y) {
        // Down and up share one down time, and the up is stamped 50 ms later, a short press with
        // meta state 0.
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
