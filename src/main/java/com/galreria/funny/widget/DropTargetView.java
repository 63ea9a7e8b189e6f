/*
 * A text view with two looks, a delete state and a normal state, each made of a text color plus a
 * left compound drawable read from styled attributes at construction. hitTest walks a view tree
 * from a given root to find whether a point falls on this view.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.res.Attrs.Styleables;
import com.galreria.util.ResourceUtils;

public class DropTargetView extends AppCompatTextView {
    private int deleteColor, normalColor;
    private Drawable deleteDrawable, normalDrawable;
    /**
     * Reused for every getHitRect call so hit testing allocates nothing; each level of recursion
     * overwrites it.
     */
    private Rect hitRect = new Rect();

    public DropTargetView(Context context) {
        this(context, null);
    }

    public DropTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing colors fall back to the red and white resources. Missing drawables stay null,
        // which shows no icon.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DropTargetView, defStyleAttr, 0);

        deleteColor = a.getColor(R.styleable.DropTargetView_dtDeleteTextColor,
            ResourceUtils.getColor(R.color.delete_red_color));
        deleteDrawable = a.getDrawable(R.styleable.DropTargetView_dtDeleteDrawable);

        normalColor = a.getColor(R.styleable.DropTargetView_dtNormalColor,
            ResourceUtils.getColor(com.galreria.ads.admob.R.color.white));
        normalDrawable = a.getDrawable(R.styleable.DropTargetView_dtNormalDrawable);

        a.recycle();
    }

    /**
     * The drawable is set with its intrinsic bounds, so no size needs to be given to it first.
     */
    public void showDeleteState() {
        setTextColor(deleteColor);
        setCompoundDrawablesWithIntrinsicBounds(deleteDrawable, null, null, null);
    }

    public void showNormalState() {
        setTextColor(normalColor);
        setCompoundDrawablesWithIntrinsicBounds(normalDrawable, null, null, null);
    }

    /**
     * x and y must be in root's coordinates. Each child that is a ViewGroup is searched
     * recursively with the point shifted by that child's left and top, because getHitRect reports
     * bounds in the parent's space; a group at left 100, top 50 turns point (130, 70) into (30,
     * 20). Finding this view ends the loop at that level, and the result is true if any branch
     * hit.
     */
    public boolean hitTest(ViewGroup root, int x, int y) {
        int count = root.getChildCount();
        boolean hit = false;

        for (int i = 0; i < count; i++) {
            final View item = root.getChildAt(i);

            if (item == this) {
                item.getHitRect(this.hitRect);

                hit |= this.hitRect.contains(x, y);
                break;
            } else if (item instanceof ViewGroup) {
                item.getHitRect(this.hitRect);

                // translate into the child group's coordinate space
                hit |= hitTest((ViewGroup) item, x - this.hitRect.left, y - this.hitRect.top);
            }
        }

        return hit;
    }
}
