package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

/**
 * Button drawn as a rounded fill that turns into a spinning arc while loading (state 2). With a
 * transparent background only the arc is drawn.
 */
public class SubmitButton extends View {
    public static final int STATE_LOADING = 2;
    /** One full turn of the arc, in milliseconds. */
    private static final long TURN_DURATION = 1000;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private boolean transparentBackground;

    public SubmitButton(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        fillPaint.setColor(color);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    public void setInitState(int state) {
        this.state = state;
        invalidate();
    }

    public void setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (!transparentBackground) {
            rect.set(0, 0, w, h);
            float radius = Math.min(w, h) / 2f;
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        if (state == STATE_LOADING) {
            // White on the button's fill; the fill colour when there is no fill.
            arcPaint.setColor(transparentBackground ? fillPaint.getColor() : Color.WHITE);
            float stroke = arcPaint.getStrokeWidth();
            float diameter = Math.min(w, h) * 0.6f;
            float left = (w - diameter) / 2f;
            float top = (h - diameter) / 2f;
            rect.set(left + stroke, top + stroke, left + diameter - stroke, top + diameter - stroke);
            float start = (SystemClock.uptimeMillis() % TURN_DURATION) * 360f / TURN_DURATION;
            canvas.drawArc(rect, start, 270, false, arcPaint);
            // Keeps turning for as long as the view is drawn, and stops when it is hidden or
            // detached.
            postInvalidateOnAnimation();
        }
    }
}
