package com.galreria.framework;

/**
 * A window's back or close request.
 */
public class WindowRequest {
    public final AbstractWindow window;
    public final boolean animate;

    public WindowRequest(AbstractWindow window, boolean animate) {
        this.window = window;
        this.animate = animate;
    }
}
