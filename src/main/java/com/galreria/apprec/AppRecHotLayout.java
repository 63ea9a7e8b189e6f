/*
 * Shows recommended apps as a four-column grid of icons. Each cell plays a short pulsing scale
 * animation, and its title is set but hidden. setupHotLayout replaces the grid's contents in
 * place, and taps pass the tapped item to the AppRecListener, if one is set.
 */
package com.galreria.apprec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.framework.AppResources;
import com.galreria.util.AppUtils;
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

public class AppRecHotLayout extends GridView {
    
    private HotItemAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<AppRecItem> items = new ArrayList<AppRecItem>();
    /**
     * While this is null, taps on the grid are ignored.
     */
    private AppRecListener listener;
    
    /**
     * Two-argument form used when the view is inflated from XML; it passes a default style of 0.
     */
    public AppRecHotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecHotLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppUtils.setupListView(this);
        // The column width equals the icon size used in HotItemView, and STRETCH_SPACING_UNIFORM
        // spreads the leftover width as even gaps between the four columns.
        super.setNumColumns(4);
        super.setColumnWidth(ResourceUtils.getDimen(AppResources.dimen.space_60));
        super.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        // A transparent selector hides the default press highlight on cells.
        super.setSelector(new ColorDrawable(Color.TRANSPARENT));
        super.setVerticalSpacing(ResourceUtils.getDimen(AppResources.dimen.space_16));
        adapter = new HotItemAdapter(context, items);
        super.setAdapter(adapter);
        super.setVerticalScrollBarEnabled(false);
        super.setVerticalFadingEdgeEnabled(false);
        super.setPadding(0, 0, 0, 0);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id) {
                // The item is passed to the listener exactly as the adapter returns it, with no
                // null check.
                AppRecItem item = adapter.getItem(index);
                if (listener != null) {
                    listener.onAppRecClick(item);
                }
            }
        });
    }
    
    public void setAppRecListener(AppRecListener listener) {
        this.listener = listener;
    }
    
    /**
     * Refills the shared list in place for the same reason as setItems in the dialog; a null
     * argument makes addAll throw.
     */
    public void setupHotLayout(ArrayList<AppRecItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
    
    private static class HotItemView extends LinearLayout {

        private AppRecItem item;

        private ImageView icon;

        private TextView title;

        public HotItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every cell gets its own animation instance from createAnimation, so cells do not
            // share animation state.
            icon.setAnimation(createAnimation());
            final int iconSize = ResourceUtils.getDimen(AppResources.dimen.space_60);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    iconSize, iconSize);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, lp);

            title = new TextView(getContext());
            title.setMaxLines(2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_14));
            title.setTextColor(ResourceUtils.getColor(AppResources.color.black_light));
            title.setGravity(Gravity.CENTER_VERTICAL);
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same margin goes on both sides so that centred text keeps an even inset.
            lp.leftMargin = lp.rightMargin = ResourceUtils.getDimen(AppResources.dimen.space_4);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(title, lp);
        }
        
        /**
         * Scales from 0.9 to 1.0 on both axes around the top-centre point (0.5 of the width, 0 of
         * the height). A repeat count of 4 with REVERSE gives 5 passes of 1000 ms: grow, shrink,
         * grow, shrink, grow. The pulse lasts about 5 seconds and ends at full size.
         */
        private ScaleAnimation createAnimation() {
            ScaleAnimation anim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                    ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
            anim.setInterpolator(new DecelerateInterpolator());
            // With fillAfter false the icon returns to its untransformed size afterwards, which
            // matches the final frame at 1.0.
            anim.setFillAfter(false);
            anim.setRepeatCount(4);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setDuration(1000L);
            return anim;
        }

        public void bind(AppRecItem item) {
            this.item = item;
            if (this.item != null) {
                Bitmap bmp = BitmapLoader.loadBitmap(item.iconPath);
                icon.setImageBitmap(bmp);

                String text = AppRecHelper.getDisplayText(getContext(), item, true);
                title.setText(text);
                // The text is filled in but the title is removed from the layout, so cells show
                // only icons.
                title.setVisibility(View.GONE);
            }
        }
    }
    
    private class HotItemAdapter extends ArrayAdapter<AppRecItem> {

        public HotItemAdapter(Context context, ArrayList<AppRecItem> items) {
            // Resource id 0 works because getView builds every cell itself.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotItemView itemView = null;
            // Views are recycled the same way as in the dialog; the cast holds because only
            // HotItemView cells are created.
            if (convertView == null) {
                itemView = new HotItemView(getContext());
                convertView = itemView;
            } else {
                itemView = (HotItemView) convertView;
            }
            AppRecItem item = getItem(position);
            itemView.bind(item);
            return convertView;
        }

    }

}
