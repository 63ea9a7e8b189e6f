/*
 * Lays out one radio button per text in a horizontal row of equal-width cells and keeps the index
 * of the last chosen option. A tap runs onOptionClicked, which compares the tapped index with the
 * stored one and reports onSelect, or onReselect for the same option again, passing the value at
 * that index. select sets the stored index without reporting, so a later tap on that option counts
 * as a reselect.
 */
package com.galreria.framework.ui;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio options, each standing for a value; a tap reports the option's value.
 */
public class RadioGroupView extends RadioGroup {

    public interface Listener {
        void onSelect(int value);

        void onReselect(int value);
    }

    private final int[] values;
    /**
     * -1 matches no option, so the first tap is always reported through onSelect.
     */
    private int selected = -1;
    private Listener listener;

    public RadioGroupView(Context context, String[] texts, int[] values) {
        super(context);
        this.values = values;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            RadioButton button = new RadioButton(context);
            // RadioGroup keeps one button checked by id, so each button needs a unique id, both
            // for taps and for select.
            button.setId(View.generateViewId());
            button.setText(texts[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClicked(index);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks the option of this value without reporting it.
     */
    public void select(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                selected = i;
                check(getChildAt(i).getId());
            }
        }
    }

    private void onOptionClicked(int index) {
        boolean reselect = index == selected;
        selected = index;
        if (listener == null) {
            return;
        }
        if (reselect) {
            listener.onReselect(values[index]);
        } else {
            listener.onSelect(values[index]);
        }
    }
}
