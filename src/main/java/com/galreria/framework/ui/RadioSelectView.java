/*
 * Stacks a title above a RadioGroupView and forwards the selection calls and the listener to the
 * group.
 */
package com.galreria.framework.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled RadioGroupView. setSelect and the listener work with the options' values.
 */
public class RadioSelectView extends LinearLayout {
    private final TextView titleView;
    private final RadioGroupView group;

    public RadioSelectView(Context context, String[] texts, int[] values, int selectedIndex) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels, e.g. 32 at density 2, with half of that above and below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        addView(titleView);
        group = new RadioGroupView(context, texts, values);
        addView(group);
        // selectedIndex indexes values, so it is turned into its value here; no listener is set
        // yet, so nothing is reported.
        group.select(values[selectedIndex]);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelect(int value) {
        group.select(value);
    }

    public void setRadioGroupListener(RadioGroupView.Listener listener) {
        group.setListener(listener);
    }
}
