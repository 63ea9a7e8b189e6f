package com.galreria.funny.circlereveal;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view, clipping it to a circle whose radius animates from startRadius to
 * endRadius.
 */
public final class RevealAnimator {

    private RevealAnimator() {
    }

    /**
     * The centre is given in the coordinates of the view's parent (the RevealFrameLayout), and is
     * moved into the view's own coordinates here. The view must be attached when the animator
     * starts.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        return ViewAnimationUtils.createCircularReveal(view, centerX - view.getLeft(),
                centerY - view.getTop(), startRadius, endRadius);
    }
}
