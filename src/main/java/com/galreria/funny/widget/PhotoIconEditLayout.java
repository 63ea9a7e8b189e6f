/*
 * A square frame holding a PhotoIconView, found by id after inflation. It forwards bitmap setting,
 * mirroring and export to that child.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;

public class PhotoIconEditLayout extends FrameLayout {
    private PhotoIconView iconView;

    public PhotoIconEditLayout(Context context) {
        this(context, null);
    }

    public PhotoIconEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoIconEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only inflation from a layout that contains this id sets iconView. Before that,
        // setBitmap, flipHorizontal and getEditedBitmap would throw a NullPointerException.
        iconView = (PhotoIconView) findViewById(R.id.photo_icon_edit_icon_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);

        // make the layout square, using the width as height
        if (w > 0) {
            // A width of 0, as from an UNSPECIFIED measure, leaves the height spec as given.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmap(Bitmap bitmap) {
        this.iconView.setImageBitmap(bitmap);
    }

    public void flipHorizontal() {
        this.iconView.toggleMirror();
    }

    public Bitmap getEditedBitmap() {
        return this.iconView.getIconBitmap();
    }
}
