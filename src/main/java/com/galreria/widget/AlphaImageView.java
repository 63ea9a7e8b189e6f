/*
 * An image view that gives its own press feedback by changing its opacity.
 */
package com.galreria.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that turns half transparent while pressed.
 */
public class AlphaImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public AlphaImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, so releasing the press brings back full opacity.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
