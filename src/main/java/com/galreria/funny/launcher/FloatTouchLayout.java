/*
 * A FrameLayout with no behavior of its own, offering only the XML constructors.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatTouchLayout extends FrameLayout {

    public FloatTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
