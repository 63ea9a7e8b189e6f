package com.galreria.framework;

/**
 * What a window asks of the controller that shows it.
 */
public interface WindowCallbacks {
    /**
     * Back on the window; returns true when handled.
     */
    boolean onWindowBack(WindowRequest request);

    /**
     * The user closed the window (title-bar back or a finished swipe).
     */
    void onWindowClose(WindowRequest request);

    void dismiss(AbstractWindow window, boolean animate);
}
