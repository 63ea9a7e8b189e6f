/*
 * Builds a white horizontal bar: a pink "<" that calls the given back listener, then a single-line
 * title, then any action items in the order they are added. The title takes all the width the
 * other children leave, which pushes the actions to the right end.
 */
package com.galreria.framework.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;

/**
 * A window's title bar: back button, title and the action items on the right.
 */
public class TitleBar extends LinearLayout {
    private final TextView titleView;

    public TitleBar(Context context, View.OnClickListener backListener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(getResources().getColor(R.color.pink));
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setGravity(Gravity.CENTER);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(backListener);
        // Matching the bar's height makes the whole height of the back text tappable, with 16 dp
        // of padding on each side.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Each item goes after the ones added before it, so the first one added sits nearest the
     * title.
     */
    public void addAction(TitleBarActionItem item) {
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
