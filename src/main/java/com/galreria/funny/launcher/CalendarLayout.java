/*
 * Shows a two-line date on a clock view and, when it is tapped, swaps it for a month calendar that
 * scales in, or back again. The expanded flag holds the wanted state, and animating blocks taps
 * until the scale animation ends or is cancelled. animateCalendar reads expanded to pick the
 * direction and then tells the CalendarListener. collapse lets outside code close the calendar and
 * learn whether it was open.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.util.AppUtils;
import com.galreria.util.ResourceUtils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.threeten.bp.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarLayout extends FrameLayout {
    private MaterialCalendarView calendar;
    private TextView clockView;

    private CalendarListener listener;
    /**
     * expanded is the requested state and flips before the animation runs; animating guards the
     * clock tap only.
     */
    private boolean expanded = false;
    private boolean animating = false;

    public CalendarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        calendar = (MaterialCalendarView) findViewById(R.id.calender_layout_calender);
        // Tile height comes from the space_40 dimension.
        calendar.setTileHeight(ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_40));
        clockView = (TextView) findViewById(R.id.search_bar_clock);
        clockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!animating){
                    // Flipped first, since animateCalendar reads the new value to choose between
                    // expanding and collapsing.
                    expanded = !expanded;
                    animateCalendar();
                }
            }
        });

        updateDate();
    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    private void animateCalendar() {
        if (expanded) {
            LocalDate today = LocalDate.now();
            // Opening always selects today, whatever was picked before.
            calendar.setSelectedDate(today);
            AppUtils.fadeOut(clockView);

            AppUtils.expandScaleY(calendar, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animating = true;
        } else {
            AppUtils.fadeIn(clockView);
            AppUtils.collapseScaleY(calendar, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animating = true;
        }
        // The listener hears the new state at the start of the animation, in both directions.
        if (listener != null) {
            listener.onCalendarToggled(expanded);
        }
    }

    /**
     * Reports whether the calendar was open so the caller can tell if anything changed; unlike the
     * clock tap, it does not wait for a running animation.
     */
    public boolean collapse(){
        boolean wasExpanded = expanded;
        expanded = false;
        if(wasExpanded){
            animateCalendar();
        }
        return wasExpanded;
    }

    public boolean isCalendarVisible(){
        return expanded && calendar.getVisibility() == VISIBLE;
    }

    public void updateDate() {
        // Guards calls made before onFinishInflate has found the clock view.
        if (clockView != null) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            // The pattern puts month and day on the first line and weekday and year on the second,
            // separated by the quoted newline.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd'\n'EEEE',' yyyy", Locale.getDefault());
            String date = dateFormat.format(cal.getTime());
            // The span starts one past the first line to skip the newline; if the first line has 9
            // characters, it covers index 10 up to 10 plus the second line's length.
            String[] lines = date.split("\n");
            Spannable spannable = new SpannableString(date);
            // Shrink the second line (weekday and year) to half size
            spannable.setSpan(new RelativeSizeSpan(0.5f),
                    lines[0].length() + 1,
                    lines[0].length() + 1 + lines[1].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            clockView.setText(spannable);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Pads top and bottom by the system bar insets so the content clears the bars it is laid
        // out behind.
        setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Called with the new expanded state each time the calendar starts to open or close.
     */
    public interface CalendarListener {
        void onCalendarToggled(boolean expanded);
    }
}
