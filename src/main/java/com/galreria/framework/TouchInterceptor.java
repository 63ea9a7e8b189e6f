package com.galreria.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a view keep its touches from a parent's gesture, such as a window's swipe to close.
 */
public final class TouchInterceptor {

    public interface Callback {
        boolean shouldInterceptTouch();
    }

    /**
     * False when the point, in the parent's coordinates, lies on a visible view that asks not to
     * be intercepted.
     */
    static boolean canIntercept(ViewGroup parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            float cx = x + parent.getScrollX() - child.getLeft();
            float cy = y + parent.getScrollY() - child.getTop();
            if (child.getVisibility() != View.VISIBLE || cx < 0 || cy < 0
                    || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child instanceof Callback && !((Callback) child).shouldInterceptTouch()) {
                return false;
            }
            if (child instanceof ViewGroup && !canIntercept((ViewGroup) child, cx, cy)) {
                return false;
            }
        }
        return true;
    }
}
