package com.galreria.framework.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text action in a title bar; with touch feedback it fades while pressed.
 */
public class TitleBarActionItem extends TextView {
    private boolean touchFeedback = true;

    public TitleBarActionItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setTouchFeedbackEnabled(boolean enabled) {
        touchFeedback = enabled;
    }

    /**
     * Horizontal padding in pixels.
     */
    public void setPadding(int horizontal) {
        setPadding(horizontal, 0, horizontal, 0);
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(touchFeedback && isPressed() ? 0.5f : 1f);
    }
}
