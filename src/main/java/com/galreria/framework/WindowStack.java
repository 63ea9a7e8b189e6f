package com.galreria.framework;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * An activity's content: stacked windows (the bottom one is the root) with floating windows such
 * as the splash above them. Stacked windows get the state codes 1 (shown), 2 (top again),
 * 4 (hidden or leaving the top), 12 (host resumed) and 13 (destroyed).
 */
public class WindowStack extends FrameLayout {
    private final ActivityEx host;
    private final ArrayList<AbstractWindow> windows = new ArrayList<>();
    private final ArrayList<View> floating = new ArrayList<>();

    WindowStack(ActivityEx host) {
        super(host);
        this.host = host;
    }

    public void push(AbstractWindow window, boolean animate) {
        AbstractWindow old = top();
        windows.add(window);
        addView(window, windows.size() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animate) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, 0, 0f, 0, 0f);
            in.setDuration(250);
            window.startAnimation(in);
        }
        if (old != null) {
            old.onStateChanged(4);
        }
        show(window);
    }

    /**
     * Makes the window the bottom (root) window; the windows above it stay.
     */
    public void replace(AbstractWindow window) {
        AbstractWindow old = bottom();
        if (old == window) {
            return;
        }
        if (old == null) {
            push(window, false);
            return;
        }
        windows.set(0, window);
        addView(window, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        removeView(old);
        old.onStateChanged(4);
        old.onStateChanged(13);
        if (windows.size() == 1) {
            show(window);
        } else {
            window.onStateChanged(1);
        }
    }

    /**
     * Adds a floating window above every stacked one.
     */
    public void pushWindow(View window) {
        floating.add(window);
        addView(window, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes a floating or stacked window; the window exposed on top gets state 2.
     */
    public void removeWindow(View window) {
        if (floating.remove(window)) {
            removeView(window);
            return;
        }
        int index = windows.indexOf(window);
        if (index < 0) {
            return;
        }
        AbstractWindow removed = windows.remove(index);
        removeView(removed);
        removed.onStateChanged(4);
        removed.onStateChanged(13);
        if (index == windows.size() && !windows.isEmpty()) {
            top().onStateChanged(2);
        }
    }

    public AbstractWindow top() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    public AbstractWindow bottom() {
        return windows.isEmpty() ? null : windows.get(0);
    }

    /**
     * The topmost window, floating ones included.
     */
    AbstractWindow current() {
        for (int i = floating.size() - 1; i >= 0; i--) {
            if (floating.get(i) instanceof AbstractWindow) {
                return (AbstractWindow) floating.get(i);
            }
        }
        return top();
    }

    /**
     * Sends a state code to the top window.
     */
    public void setPageFlag(int state) {
        AbstractWindow top = top();
        if (top != null) {
            top.onStateChanged(state);
        }
    }

    void destroy() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            windows.get(i).onStateChanged(13);
        }
    }

    private void show(AbstractWindow window) {
        window.onStateChanged(1);
        if (host.resumed) {
            window.onStateChanged(12);
        }
    }
}
