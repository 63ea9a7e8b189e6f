package com.galreria.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.galreria.photo.listener.MatrixChangeListener;
import com.galreria.photo.listener.OnViewTapListener;

/**
 * ImageView with pinch-zoom and drag-pan. The scale type set by callers is the base fit; the view
 * itself always draws with MATRIX, the base fit followed by the user's zoom and pan. The gestures
 * come from an OnTouchListener that the constructor installs, so setOnTouchListener(null) turns
 * them off and the view behaves like a plain ImageView.
 */
public class PhotoView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    /**
     * Lowest zoom, relative to the base fit, when the minimum is not limited.
     */
    private static final float MIN_ZOOM = 0.5f;

    /**
     * The bitmap last given to setImageBitmap; null after setImageResource or setImageDrawable.
     */
    protected Bitmap photoBitmap;

    // No initialisers on the next two: ImageView's constructor may already call setScaleType.
    private ScaleType baseScaleType;
    private boolean ready;

    private boolean limitMinScale;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];

    private MatrixChangeListener matrixChangeListener;
    private OnViewTapListener viewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        GestureHandler handler = new GestureHandler();
        scaleDetector = new ScaleGestureDetector(context, handler);
        gestureDetector = new GestureDetector(context, handler);
        setOnTouchListener(handler);
        ready = true;
        resetMatrix();
    }

    /**
     * When true the user can't zoom out below the base fit, so a CENTER_CROP photo always covers
     * the view.
     */
    public void setLimitMinScale(boolean limitMinScale) {
        this.limitMinScale = limitMinScale;
        if (ready && limitMinScale && getZoom() < 1f) {
            resetMatrix();
        }
    }

    public void setOnMatrixChangeListener(MatrixChangeListener listener) {
        this.matrixChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * Sets the base fit; the zoom and pan start over from it.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            return;
        }
        baseScaleType = scaleType;
        if (ready) {
            resetMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // ImageView passes the bitmap on to setImageDrawable, which clears photoBitmap.
        super.setImageBitmap(bm);
        photoBitmap = bm;
        if (ready) {
            resetMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        photoBitmap = null;
        if (ready) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        photoBitmap = null;
        if (ready) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
        keepInBounds();
        applyMatrix();
    }

    private void resetMatrix() {
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fits the drawable into the view (inside its padding) the way baseScaleType asks.
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getContentWidth();
        int vh = getContentHeight();
        if (d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale;
        switch (baseScaleType) {
            case MATRIX:
                break;
            case CENTER:
                baseMatrix.postTranslate((vw - dw) * 0.5f, (vh - dh) * 0.5f);
                break;
            case CENTER_CROP:
                scale = Math.max((float) vw / dw, (float) vh / dh);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((vw - dw * scale) * 0.5f, (vh - dh * scale) * 0.5f);
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, Math.min((float) vw / dw, (float) vh / dh));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((vw - dw * scale) * 0.5f, (vh - dh * scale) * 0.5f);
                break;
            default:
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, vw, vh);
                baseMatrix.setRectToRect(src, dst, toScaleToFit(baseScaleType));
                break;
        }
    }

    private static Matrix.ScaleToFit toScaleToFit(ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }

    /**
     * The user's zoom relative to the base fit; 1 is the base fit.
     */
    private float getZoom() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The drawable's bounds as shown, in content coordinates; false without a sized drawable.
     */
    private boolean getDisplayRect(RectF out) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        out.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(out);
        return true;
    }

    /**
     * Pans the zoom so the photo stays put: a side larger than the view covers it edge to edge, a
     * side smaller than the view stays inside it.
     */
    private void keepInBounds() {
        if (!getDisplayRect(rect)) {
            return;
        }
        float dx = boundShift(rect.left, rect.right, getContentWidth());
        float dy = boundShift(rect.top, rect.bottom, getContentHeight());
        if (dx != 0 || dy != 0) {
            zoomMatrix.postTranslate(dx, dy);
        }
    }

    private static float boundShift(float start, float end, int size) {
        if (end - start >= size) {
            if (start > 0) {
                return -start;
            } else if (end < size) {
                return size - end;
            }
        } else {
            if (start < 0) {
                return -start;
            } else if (end > size) {
                return size - end;
            }
        }
        return 0;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(getBitmapMatrix());
        }
    }

    /**
     * The display matrix from the bitmap's pixels (or the drawable's units when no bitmap is set)
     * to the view's coordinates, padding included.
     */
    private Matrix getBitmapMatrix() {
        Matrix matrix = new Matrix(drawMatrix);
        Drawable d = getDrawable();
        if (photoBitmap != null && d != null && photoBitmap.getWidth() > 0 && photoBitmap.getHeight() > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // A BitmapDrawable may scale the bitmap for the screen density.
            matrix.preScale((float) d.getIntrinsicWidth() / photoBitmap.getWidth(),
                    (float) d.getIntrinsicHeight() / photoBitmap.getHeight());
        }
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        float minZoom = limitMinScale ? 1f : MIN_ZOOM;
        float target = Math.max(minZoom, Math.min(MAX_ZOOM, zoom * factor));
        if (zoom <= 0 || target == zoom) {
            return;
        }
        float f = target / zoom;
        zoomMatrix.postScale(f, f, focusX - getPaddingLeft(), focusY - getPaddingTop());
        keepInBounds();
        applyMatrix();
    }

    /**
     * Pans by the given distance and tells whether the photo moved sideways.
     */
    private boolean panBy(float dx, float dy) {
        if (!getDisplayRect(rect)) {
            return false;
        }
        float left = rect.left;
        zoomMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
        getDisplayRect(rect);
        return Math.abs(rect.left - left) >= 0.5f;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener, OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (getDrawable() == null) {
                return false;
            }
            ViewParent parent = getParent();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && parent != null) {
                // Keep the gesture until a sideways drag finds nothing more to pan.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scaleDetector.isInProgress()) {
                return false;
            }
            boolean moved = panBy(-distanceX, -distanceY);
            ViewParent parent = getParent();
            if (!moved && Math.abs(distanceX) > Math.abs(distanceY) && parent != null) {
                // At an edge: let a paging parent take the sideways drag.
                parent.requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (viewTapListener != null) {
                viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
            } else {
                performClick();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return false;
            }
            zoomBy(factor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
