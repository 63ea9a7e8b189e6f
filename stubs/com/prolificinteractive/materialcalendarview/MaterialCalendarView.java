// Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView: the served 1.4.3 lacks
// setSelectedDate(org.threeten.bp.LocalDate). Written from funny/launcher/CalendarLayout's calls only.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import org.threeten.bp.LocalDate;

import java.util.Calendar;

/**
 * A month calendar: a FrameLayout holding Android's CalendarView.
 */
public class MaterialCalendarView extends FrameLayout {
    /** Rows a month needs: the month title, the weekday names and six weeks. */
    private static final int ROWS = 8;

    private final CalendarView calendarView;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sizes the calendar so that each of its rows is this many pixels high. */
    public void setTileHeight(int height) {
        LayoutParams lp = (LayoutParams) calendarView.getLayoutParams();
        lp.height = height * ROWS;
        calendarView.setLayoutParams(lp);
    }

    /** Selects and shows the day; null is ignored. */
    public void setSelectedDate(LocalDate date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
    }
}
