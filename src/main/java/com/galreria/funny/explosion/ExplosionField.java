package com.galreria.funny.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Random;

/**
 * Full-window overlay that plays particle bursts. A burst takes its colours from a bitmap and
 * flies out of a target view's bounds for about a second. The overlay passes every touch through.
 */
public class ExplosionField extends View {
    private static final long DURATION = 1000;
    /** Pixels sampled along each side of the bitmap; one particle per opaque sample. */
    private static final int GRID = 16;

    private final ArrayList<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final int[] location = new int[2];
    private final float density;

    private ExplosionField(Context context) {
        super(context);
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the overlay of the activity's window, adding it on first use; later calls reuse it.
     */
    public static ExplosionField attach(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ExplosionField) {
                return (ExplosionField) child;
            }
        }
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /**
     * The bitmap is sampled at once, so the caller may drop it right after. A null, recycled or
     * empty bitmap, or a null target, plays nothing.
     */
    public void explode(Bitmap bitmap, View target) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0
                || bitmap.getHeight() == 0 || target == null) {
            return;
        }
        Rect bounds = new Rect();
        target.getLocationInWindow(location);
        bounds.set(location[0], location[1], location[0] + target.getWidth(),
                location[1] + target.getHeight());
        getLocationInWindow(location);
        bounds.offset(-location[0], -location[1]);

        final Burst burst = new Burst(bitmap, bounds);
        if (burst.count == 0) {
            return;
        }
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bursts.remove(burst);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            burst.draw(canvas);
        }
    }

    /** One burst: particles with start point, velocity (px per whole run), radius and colour. */
    private class Burst {
        final float[] x, y, vx, vy, radius;
        final int[] colors;
        int count;
        float progress;

        Burst(Bitmap bitmap, Rect bounds) {
            int max = GRID * GRID;
            x = new float[max];
            y = new float[max];
            vx = new float[max];
            vy = new float[max];
            radius = new float[max];
            colors = new int[max];
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float reach = Math.max(bounds.width(), bounds.height()) * 1.5f + 40 * density;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    int px = (int) ((col + 0.5f) * bitmap.getWidth() / GRID);
                    int py = (int) ((row + 0.5f) * bitmap.getHeight() / GRID);
                    int color = bitmap.getPixel(px, py);
                    if (Color.alpha(color) < 32) {
                        continue;
                    }
                    int i = count++;
                    colors[i] = color;
                    // Start spread over the target like the icon's pixels, then fly outwards.
                    x[i] = bounds.left + (col + 0.5f) * bounds.width() / GRID;
                    y[i] = bounds.top + (row + 0.5f) * bounds.height() / GRID;
                    double angle = Math.atan2(y[i] - cy, x[i] - cx) + (random.nextFloat() - 0.5f);
                    float speed = reach * (0.3f + random.nextFloat() * 0.7f);
                    vx[i] = (float) Math.cos(angle) * speed;
                    vy[i] = (float) Math.sin(angle) * speed;
                    radius[i] = density * (1.5f + random.nextFloat() * 2.5f);
                }
            }
        }

        void draw(Canvas canvas) {
            float t = progress;
            // Particles fall a little while they fly, and fade out towards the end.
            float fall = 60 * density * t * t;
            int alpha = (int) (255 * (1f - t));
            for (int i = 0; i < count; i++) {
                paint.setColor(colors[i]);
                paint.setAlpha(Color.alpha(colors[i]) * alpha / 255);
                canvas.drawCircle(x[i] + vx[i] * t, y[i] + vy[i] * t + fall,
                        radius[i] * (1f - 0.5f * t), paint);
            }
        }
    }
}
