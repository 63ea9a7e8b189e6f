package com.galreria.photo.listener;

import android.graphics.Matrix;

/**
 * Told whenever a PhotoView's display matrix changes: a new fit, a pan or a zoom step.
 */
public interface MatrixChangeListener {

    /**
     * @param mat maps the bitmap's pixels to the view's coordinates; a copy the listener may keep
     */
    void onMatrixChanged(Matrix mat);
}
