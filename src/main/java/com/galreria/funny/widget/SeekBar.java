/*
 * A seek bar otherwise identical to AppCompatSeekBar that answers false when TouchInterceptor
 * asks, through shouldInterceptTouch, whether to intercept touches.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.galreria.framework.TouchInterceptor;

public class SeekBar extends AppCompatSeekBar implements TouchInterceptor.Callback{

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }
}
