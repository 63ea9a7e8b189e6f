package com.galreria.util;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * View styling helpers.
 */
public final class ViewUtils {

    private static final float PRESSED_ALPHA = 0.5f;
    private static final long FADE_MILLIS = 100L;

    private ViewUtils() {
    }

    /**
     * Press feedback for a clickable view: it fades to half opacity while pressed. It uses the
     * view's state list animator, so its OnTouchListener and background stay free.
     */
    public static void applyClickStyle(View view) {
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[]{android.R.attr.state_pressed},
                ObjectAnimator.ofFloat(view, View.ALPHA, PRESSED_ALPHA).setDuration(FADE_MILLIS));
        animator.addState(new int[0],
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f).setDuration(FADE_MILLIS));
        view.setStateListAnimator(animator);
    }
}
