package com.galreria.widget;

/**
 * Names the contract between a swiping tab pager and its pages.
 */
public final class TabPager {

    private TabPager() {
    }

    /**
     * Implemented by a page's views that handle touches themselves (a banner, for instance). The
     * pager asks them before it takes a swipe, and leaves the gesture alone while one is touched.
     */
    public interface TouchStateProvider {
        /**
         * @param swipe true when the pager is about to start a swipe
         * @return true while the view is being touched
         */
        boolean isTouched(boolean swipe);
    }
}
