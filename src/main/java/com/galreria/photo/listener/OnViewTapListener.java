package com.galreria.photo.listener;

import android.view.View;

/**
 * Told about a confirmed single tap on a PhotoView.
 */
public interface OnViewTapListener {

    /**
     * @param x the tap's x in the view's coordinates
     * @param y the tap's y in the view's coordinates
     */
    void onViewTap(View view, float x, float y);
}
