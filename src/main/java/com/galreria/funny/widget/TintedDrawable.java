package com.galreria.funny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws an inner drawable tinted with one colour. The inner drawable can be swapped while the tint
 * and bounds stay.
 */
public class TintedDrawable extends Drawable {
    private final ColorFilter tint;
    private Drawable drawable;
    private int alpha = 255;

    public TintedDrawable(Context context, Drawable drawable, int color) {
        this.tint = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        setDrawable(drawable);
    }

    /**
     * A null drawable draws nothing.
     */
    public void setDrawable(Drawable drawable) {
        // Mutated so the tint does not reach other users of the same resource.
        this.drawable = drawable != null ? drawable.mutate() : null;
        if (this.drawable != null) {
            this.drawable.setColorFilter(tint);
            this.drawable.setAlpha(alpha);
            this.drawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
        invalidateSelf();
    }

    /**
     * The tint is the colour filter; another filter is not applied on top of it.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
