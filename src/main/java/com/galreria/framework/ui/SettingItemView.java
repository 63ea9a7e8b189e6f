/*
 * Builds a white row with a title, an optional summary and, for type 1, a switch, followed by a
 * 1-pixel grey divider. A click anywhere on the row flips the switch, then reports the row id, an
 * index that is always 0, and the new checked state as a Boolean. Any type other than 1 gets no
 * switch and reports null.
 */
package com.galreria.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row. Type 1 is a toggle whose click reports the new state as a Boolean; type 4 is a
 * plain row whose click reports no value. The click echoes the row's id.
 */
public class SettingItemView extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onSettingItemClick(int id, int index, Object value);
    }

    private final int id;
    private final Switch toggle;
    private final View divider;
    private Listener listener;

    public SettingItemView(Context context, int id, int type, String title, String summary) {
        super(context);
        this.id = id;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        texts.addView(titleView);
        // A null summary adds no second line, so the title stands alone.
        if (summary != null) {
            TextView summaryView = new TextView(context);
            summaryView.setText(summary);
            texts.addView(summaryView);
        }
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (type == 1) {
            toggle = new Switch(context);
            // The switch does not take taps itself, so they reach the row and onClick flips it
            // exactly once.
            toggle.setClickable(false);
            row.addView(toggle);
        } else {
            toggle = null;
        }
        // Zero height with weight 1 lets the row fill the space the divider leaves.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect on rows without a switch.
     */
    public void check() {
        setValue(true);
    }

    /**
     * Sets the toggle without reporting it.
     */
    public void setValue(boolean value) {
        if (toggle != null) {
            toggle.setChecked(value);
        }
    }

    public void setEnableDivider(boolean enable) {
        divider.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        Object value = null;
        if (toggle != null) {
            // Toggling before reading makes the reported value the new state, e.g. an unchecked
            // switch reports true.
            toggle.toggle();
            value = toggle.isChecked();
        }
        if (listener != null) {
            listener.onSettingItemClick(id, 0, value);
        }
    }
}
