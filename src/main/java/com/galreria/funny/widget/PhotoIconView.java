/*
 * A photo view that paints its bitmap through a BitmapShader into a rounded rectangle, so the
 * shown icon gets rounded corners. The shader's matrix follows the PhotoView pan and zoom through
 * the matrix listener and falls back to a centre crop until the first matrix arrives.
 * getIconBitmap draws the view into a new bitmap with square corners, and toggleMirror flips the
 * drawing horizontally.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.rolling.RollingUtils;
import com.galreria.photo.PhotoView;
import com.galreria.photo.listener.MatrixChangeListener;
import com.galreria.util.ImageLoader;
import com.galreria.util.StringUtils;

public class PhotoIconView extends PhotoView {
    private DrawFilter drawFilter;
    private Paint paint;
    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();
    private RectF drawRect = new RectF();
    private int cornerRadius = -1;
    private ImageLoader photoCacheHelper;
    private boolean mirrored = false;
    private boolean exporting = false;
    private int iconSize;

    public PhotoIconView(Context context) {
        this(context, null);
    }

    public PhotoIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setLimitMinScale(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Adds anti-aliasing and bitmap filtering to everything drawn on the canvas it is set on,
        // which smooths the scaled shader image.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        setOnMatrixChangeListener(new MatrixChangeListener() {
            @Override
            public void onMatrixChanged(Matrix mat) {
                // Copies the PhotoView matrix so the shader draws the bitmap with the same pan and
                // zoom.
                shaderMatrix.set(mat);
                invalidate();
            }
        });

        this.iconSize = RollingUtils.getBigIconSize(context);
    }

    /**
     * Passing true removes the touch listener; passing false changes nothing.
     */
    public void setAsNormalImageView(boolean normal) {

        if (normal) {
            setOnTouchListener(null);
        }
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setPhotoCacheHelper(ImageLoader photoCacheHelper) {
        this.photoCacheHelper = photoCacheHelper;
    }

    public void setPhotoPath(final String path) {
        if (!StringUtils.isEmpty(path)) {
            // photoCacheHelper must be set first. A bitmap returned at once is shown directly.
            // Otherwise the default photo shows until the callback delivers a non-null bitmap
            // whose url equals the requested path.
            Bitmap bitmap = this.photoCacheHelper.loadThumbnail(path, this.iconSize, new ImageLoader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap, String url) {
                    boolean matched = url != null && url.equals(path);

                    if (bitmap != null && matched) {
                        setImageBitmap(bitmap);
                    }
                }
            });

            if (bitmap == null) {
                setImageResource(R.drawable.default_photo);
            } else {
                setImageBitmap(bitmap);
            }
        } else {
            setImageResource(R.drawable.default_photo);
        }
    }

    public void toggleMirror() {
        this.mirrored = !this.mirrored;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Forces a square of w by w after the superclass has measured.
        setMeasuredDimension(w, w);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            super.setImageBitmap(bitmap);

            // Resetting to identity makes updateMatrix compute a fresh centre crop for the new
            // bitmap on the next draw. Null or recycled bitmaps are ignored, and the old image
            // stays.
            shaderMatrix.reset();
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            this.paint.setShader(shader);
            invalidate();
        }
    }

    // center-crop the bitmap into the view when no matrix has been set yet
    private void updateMatrix() {
        if (this.shaderMatrix.isIdentity() && photoBitmap != null && !photoBitmap.isRecycled()) {
            final int w = getWidth();
            final int h = getHeight();

            if (w <= 0 || h <= 0) {
                return;
            }

            final int bw = photoBitmap.getWidth();
            final int bh = photoBitmap.getHeight();

            float scale, dx = 0, dy = 0;
            // Compares aspect ratios without division: if the bitmap is relatively wider, its
            // height is matched and it is centred horizontally. For a 200x200 view and a 400x200
            // bitmap, 80000 > 40000, so scale is 1 and dx is -100.
            if (bw * h > w * bh) {
                scale = (float) h / (float) bh;
                dx = (w - bw * scale) * 0.5f;
            } else {
                scale = (float) w / (float) bw;
                dy = (h - bh * scale) * 0.5f;
            }

            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(Math.round(dx), Math.round(dy));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            final int w = getWidth();
            final int h = getHeight();
            drawRect.set(0, 0, w, h);

            updateMatrix();

            canvas.setDrawFilter(drawFilter);
            canvas.save();

            if (mirrored) {
                // Mirrors around the view centre so the image stays in place.
                canvas.scale(-1, 1, w / 2, h / 2);
            }

            shader.setLocalMatrix(shaderMatrix);

            if (cornerRadius < 0) {
                // Computed once from the width at first draw and cached, so later size changes
                // keep the first radius.
                cornerRadius = RollingUtils.scalePhotoIconCorner(w);
            }

            if (!exporting) {
                // On screen the icon is clipped to rounded corners; during export a plain
                // rectangle is filled.
                canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(drawRect, paint);
            }

            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public Bitmap getIconBitmap() {
        // ARGB_8888 keeps any alpha drawn into the bitmap. The exporting flag is on only for this
        // one draw, which switches onDraw to square corners.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        this.exporting = true;
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        this.exporting = false;

        return bitmap;
    }
}
