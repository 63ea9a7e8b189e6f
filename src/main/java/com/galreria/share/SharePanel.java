/*
 * Shows share targets as a titled, scrollable grid of icon-and-label cells ending with a "more"
 * cell. createView builds a PanelScrollView, and setItems adds one PanelItemView per target to its
 * PanelLayout grid. A tap closes the panel and then hands the target and stored share intent to
 * the listener. PanelLayout fits as many fixed-size columns as the width allows and spreads the
 * leftover width into the gaps. During measure it records each cell's position in
 * PanelLayoutParams, which layout then reads. The scroll view caps its height at the smaller of a
 * fixed dimension and the screen height.
 */
package com.galreria.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galreria.framework.AppResources;
import com.galreria.util.ResourceUtils;
import com.galreria.widget.BaseContentView;

import java.util.ArrayList;

public class SharePanel extends BaseContentView  {
    private PanelScrollView scrollView;
    private Intent shareIntent;
    private ShareListener listener;

    public SharePanel(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // setItems calls into scrollView, which is assigned only here, so createView must run
        // first.
        scrollView = new PanelScrollView(context);
        return scrollView;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * The given list is changed: a "more" target is appended, then every entry becomes a cell in
     * list order, so "more" follows the passed targets. Calling this again adds further cells
     * instead of replacing them.
     */
    public void setItems(Intent shareIntent, ArrayList<ShareTarget> items) {
        this.shareIntent = shareIntent;

        ShareTarget target = new ShareTarget();
        // Type 2 is what ShareTarget.isMoreAction checks; this target has no package or activity
        // name.
        target.type = 2;
        target.label = ResourceUtils.getString(AppResources.string.more);
        target.icon = ResourceUtils.getDrawable(AppResources.drawable.icon_more);
        items.add(target);

        for (int i = 0; i < items.size(); i++) {
            target = items.get(i);
            scrollView.addTarget(target);
        }
    }

    /**
     * One grid cell: an icon above a label of up to two lines, cut with an ellipsis.
     */
    private static class PanelItemView extends LinearLayout {
        private ImageView iconView;
        private TextView labelView;
        private ShareTarget target;

        public PanelItemView(Context context) {
            super(context);
            setup(context);
        }

        private void setup(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(AppResources.drawable.share_panel_item_bg);
            setupIcon(context);
            setupLabel(context);
        }

        private void setupIcon(Context context) {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Icon and label are neither focusable nor clickable, so taps go to the cell, whose
            // click listener is set in addTarget.
            iconView.setFocusable(false);
            iconView.setClickable(false);
            int width = ResourceUtils.getDimen(AppResources.dimen.space_40);
            LayoutParams params = new LayoutParams(width, width);
            params.topMargin = ResourceUtils.getDimen(AppResources.dimen.space_4);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(iconView, params);
        }

        private void setupLabel(Context context) {
            labelView = new TextView(context);
            labelView.setFocusable(false);
            labelView.setClickable(false);
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_12));
            labelView.setTextColor(ResourceUtils.getColor(AppResources.color.black));
            labelView.setSingleLine(false);
            labelView.setMaxLines(2);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = ResourceUtils.getDimen(AppResources.dimen.space_2);
            int space3 = ResourceUtils.getDimen(AppResources.dimen.space_3);
            params.leftMargin = space3;
            params.rightMargin = space3;
            addView(labelView, params);
        }

        public void bind(ShareTarget target) {
            this.target = target;
            this.iconView.setImageDrawable(target.icon);
            this.labelView.setText(target.label);
        }

        public ShareTarget getTarget() {
            return target;
        }
    }

    /**
     * Carries each cell's computed origin, x and y relative to the grid's padded area, from
     * PanelLayout's measure pass to its layout pass.
     */
    private class PanelLayoutParams extends ViewGroup.MarginLayoutParams {
        public int x, y;

        public PanelLayoutParams() {
            // These sizes are overwritten by layoutAt on every measure.
            super(MATCH_PARENT, MATCH_PARENT);
        }


        /**
         * Fits the cell inside its column and row minus margins, at x = column × (columnWidth +
         * xSpace) + leftMargin. E.g. width 72, xSpace 8, column 2 and no margins give x 160 and
         * width 72.
         */
        public void layoutAt(int columnWidth, int rowHeight, int xSpace, int ySpace, int column, int row) {
            width = columnWidth - leftMargin;
            width -= rightMargin;
            height = rowHeight - topMargin;
            height -= bottomMargin;
            x = (columnWidth + xSpace) * column + leftMargin;
            y = (rowHeight + ySpace) * row + topMargin;
        }
    }

    /**
     * A grid that ignores child size requests. Every child must carry PanelLayoutParams, which
     * measure fills and layout reads, or the casts fail.
     */
    private static class PanelLayout extends ViewGroup {
        private int itemWidth;
        private int itemHeight;
        private int horizontalSpacing;
        private int verticalSpacing;

        public PanelLayout(Context context) {
            super(context);
            itemWidth = ResourceUtils.getDimen(AppResources.dimen.space_72);
            itemHeight = ResourceUtils.getDimen(AppResources.dimen.space_80);
            horizontalSpacing = ResourceUtils.getDimen(AppResources.dimen.space_5);
            verticalSpacing = ResourceUtils.getDimen(AppResources.dimen.space_4);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                // GONE children are skipped here, but measure still counts them when assigning
                // cells, so their slots stay empty.
                if (view != null && view.getVisibility() != GONE) {
                    PanelLayoutParams params = (PanelLayoutParams) view.getLayoutParams();
                    int childL = params.x + getPaddingLeft();
                    int childT = params.y + getPaddingTop();
                    // Positions come from params.x and params.y as set in onMeasure.
                    view.layout(childL, childT, childL + params.width, childT + params.height);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMS, int heightMS) {
            int height = MeasureSpec.getSize(heightMS);
            int width = MeasureSpec.getSize(widthMS);
            int viewCount = getChildCount();

            // Columns are how many item-plus-gap widths fit, and the remainder is split over the
            // gaps between columns. E.g. width 400, item 72 and spacing 5 give 5 columns, a
            // remainder of 15 and xSpace 5 + 15 / 4 = 8; 7 children then need 2 rows.
            int columns = width / (itemWidth + horizontalSpacing);
            int xSpace = horizontalSpacing;
            int rows = 1;
            // With one column or none, rows stays 1 and the spacing is not widened.
            if (columns > 1) {
                xSpace += width % (itemWidth + horizontalSpacing) / (columns - 1);
                rows = viewCount / columns;
                if (viewCount % columns > 0) {
                    rows += 1;
                }
            }
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            int contentHeight = getPaddingTop() + getPaddingBottom();
            // Content height is the padding plus the rows of itemHeight, with verticalSpacing
            // between rows. E.g. 2 rows of 80 with spacing 4 give 164 plus padding.
            contentHeight += itemHeight * rows + (rows - 1) * verticalSpacing;

            // A size of zero or less, as an unconstrained spec may carry, means the content height
            // is used. A larger size is shrunk to the content height, so the result is the smaller
            // of the two.
            if (height <= 0) {
                height = contentHeight;
            }

            if (contentHeight <= height) {
                height = contentHeight;
            }

            setMeasuredDimension(width, height);

            for (int i = 0; i < viewCount; i++) {
                measureChild(getChildAt(i), xSpace, verticalSpacing, i, columns, rows);
            }

            setMeasuredDimension(width, height);
        }

        /**
         * This is an overload, not an override, of ViewGroup.measureChild. With 0 columns it does
         * nothing and the child stays unmeasured.
         */
        protected void measureChild(View child, int xSpace, int ySpace, int index, int columns, int rows) {
            if (child != null && columns > 0) {
                // Cells are numbered row by row; e.g. index 6 with 5 columns lands in column 1 of
                // row 1.
                int column = index % columns;
                int row = index / columns;
                PanelLayoutParams params = (PanelLayoutParams) child.getLayoutParams();
                params.layoutAt(itemWidth, itemHeight, xSpace, ySpace, column, row);

                int w = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
                int h = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);

                child.measure(w, h);
            }
        }
    }

    /**
     * The panel's outer view: a white scroll area holding the title and the grid, which also takes
     * every cell's click.
     */
    private class PanelScrollView extends ScrollView implements View.OnClickListener {
        private PanelLayout contentLayout;
        private int maxHeight;

        public PanelScrollView(Context context) {
            super(context);
            setupViews(context);
            setBackgroundColor(ResourceUtils.getColor(AppResources.color.white));
        }

        private void setupViews(Context context) {
            setVerticalScrollBarEnabled(false);
            maxHeight = ResourceUtils.getDimen(AppResources.dimen.space_460);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView titleView = new TextView(context);
            titleView.setText(AppResources.string.share);
            titleView.setTextColor(ResourceUtils.getColor(AppResources.color.black));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_24));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ResourceUtils.getDimen(AppResources.dimen.space_20);
            content.addView(titleView, params);

            contentLayout = new PanelLayout(context);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ResourceUtils.getDimen(AppResources.dimen.space_26);
            params.bottomMargin = ResourceUtils.getDimen(AppResources.dimen.space_30);
            params.leftMargin = ResourceUtils.getDimen(AppResources.dimen.space_16);
            params.rightMargin = params.leftMargin;
            content.addView(contentLayout, params);
        }

        public void addTarget(ShareTarget target) {
            Context context = getContext();
            PanelItemView itemView = new PanelItemView(context);
            // Every cell shares this one listener, and onClick finds the target through the cell.
            itemView.setOnClickListener(this);
            itemView.bind(target);
            // Each cell needs its own PanelLayoutParams, because PanelLayout casts to that type.
            PanelLayoutParams params = new PanelLayoutParams();
            contentLayout.addView(itemView, params);
        }

        @Override
        public void onClick(View view) {
            // Without a listener a tap does nothing and the panel stays open. With one, the panel
            // is closed before the target is reported.
            if (listener != null) {
                close();
                if (view instanceof PanelItemView) {
                    PanelItemView itemView = (PanelItemView) view;
                    ShareTarget target = itemView.getTarget();
                    listener.onTargetSelected(target, shareIntent);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMS, int heightMS) {
            // The first pass finds the natural height, which is then capped at the smaller of the
            // screen height and maxHeight. E.g. a natural 600 with a cap of 460 gives 460 and
            // scrolls, while a natural 300 stays 300.
            super.onMeasure(widthMS, heightMS);
            int measuredW = getMeasuredWidth();
            int measuredH = getMeasuredHeight();
            int screenH = getResources().getDisplayMetrics().heightPixels;
            int height = Math.min(screenH, maxHeight);
            if (measuredH <= height) {
                height = measuredH;
            }
            setMeasuredDimension(measuredW, height);
            // Measures again with exact specs so the content is sized against the final height.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(measuredW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

}
