/*
 * Shows a pannable, zoomable photo filling the frame and draws a thirds grid and a border over it
 * as editing guides. captureBitmap renders the same view into a new bitmap with the capturing flag
 * set, so the saved image holds only the photo as framed, without the guides.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.ads.admob.R;
import com.galreria.photo.PhotoView;
import com.galreria.util.ResourceUtils;

public class BgEditLayout extends FrameLayout {
    private PhotoView photoView;
    private Paint linePaint;
    private int strongColor, weakColor;
    private int lineWidth;
    private boolean capturing = false;

    public BgEditLayout(Context context) {
        this(context, null);
    }

    public BgEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FrameLayout skips its own drawing by default; clearing that flag lets the overridden
        // draw run, so the guides appear on screen.
        setWillNotDraw(false);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        strongColor = Color.parseColor("#930e4f");
        // Uses the same RGB as strongColor with alpha 0x80, so grid lines look fainter than the
        // border.
        weakColor = Color.parseColor("#80930e4f");

        lineWidth = ResourceUtils.getDimen(R.dimen.space_2);

        photoView = new PhotoView(context);
        photoView.setLimitMinScale(true);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(photoView, lp);
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        this.photoView.setImageBitmap(bitmap);
    }

    public Bitmap captureBitmap() {
        capturing = true;

        // The bitmap matches the current view size, so this must run after layout: createBitmap
        // throws on a zero width or height. RGB_565 stores no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        capturing = false;
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, and the guides go on top of them.
        super.draw(canvas);

        if (!capturing) {
            drawGrid(canvas);
            drawBorder(canvas);
        }
    }

    private void drawBorder(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Lines are centred half a stroke in from each edge so the whole stroke stays inside the
        // view. With lineWidth 4, offset 2 puts the top line at y 2, covering 0 to 4.
        final int offset = lineWidth / 2;

        linePaint.setColor(strongColor);
        linePaint.setStrokeWidth(lineWidth);

        canvas.drawLine(0, offset, width, offset, linePaint);
        canvas.drawLine(0, height - offset, width, height - offset, linePaint);
        canvas.drawLine(offset, 0, offset, height, linePaint);
        canvas.drawLine(width - offset, 0, width - offset, height, linePaint);
    }

    private void drawGrid(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        final int offset = lineWidth / 2;
        // Lines sit at integer thirds; width 300 gives x 100 and 200. The grid stroke is half the
        // border width.
        final int w3 = width / 3;
        final int h3 = height / 3;

        linePaint.setColor(weakColor);
        linePaint.setStrokeWidth(offset);

        canvas.drawLine(w3, 0, w3, height, linePaint);
        canvas.drawLine(w3 + w3, 0, w3+ w3, height, linePaint);

        canvas.drawLine(0, h3, width, h3, linePaint);
        canvas.drawLine(0, h3 + h3, width, h3 + h3, linePaint);
    }
}
