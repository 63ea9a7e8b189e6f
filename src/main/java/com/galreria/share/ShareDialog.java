/*
 * Shows share targets as a list in a dialog with a title and a cancel button. The caller sets a
 * listener, then passes a share intent and its targets to setItems. Tapping a row passes that
 * target and intent to the listener and then closes the dialog. Rows are ShareItemView instances,
 * each an icon beside a label, supplied by an ArrayAdapter that wraps the dialog's own items list.
 */
package com.galreria.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreria.framework.AppResources;
import com.galreria.util.AppUtils;
import com.galreria.util.ResourceUtils;
import com.galreria.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

class ShareDialog extends BaseDialog {
    private ListView listView;
    private ShareAdapter adapter;
    private Intent shareIntent;
    private ShareListener listener;
    /**
     * This list is handed to the adapter, so it is refilled in place rather than replaced;
     * otherwise the adapter would keep showing the old list.
     */
    private ArrayList<ShareTarget> items;

    public ShareDialog(Context context) {
        super(context);
        items = new ArrayList<>();
        // All views, including the adapter, exist once construction finishes, so setItems can be
        // called right after new.
        buildLayout();
    }

    private void buildLayout() {
        setupTitle();
        setupList();

        LinearLayout container = new LinearLayout(this.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(listView, params);
        setContentView(container);

        // cancel button
        addButton(BUTTON_NEGATIVE, ResourceUtils.getString(AppResources.string.cancel));
    }

    private void setupTitle() {
        setTitle(AppResources.string.share);
    }

    private void setupList() {
        adapter = new ShareAdapter(getContext(), items);
        listView = new ListView(getContext());
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(new ColorDrawable(ResourceUtils.getColor(AppResources.color.dialog_divider_color)));
        listView.setSelector(ResourceUtils.getDrawable(AppResources.drawable.default_list_view_selector));
        listView.setDividerHeight(ResourceUtils.getDimen(AppResources.dimen.dialog_divider_height));
        listView.setFadingEdgeLength(0);
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        AppUtils.setupListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareTarget target = adapter.getItem(position);
                // A null row or a missing listener skips the callback, but the dialog still closes
                // below.
                if (target != null && listener != null) {
                    listener.onTargetSelected(target, shareIntent);
                }
                dismiss();
            }
        });
    }

    /**
     * Copies the targets into the adapter's list and refreshes the rows. The passed list itself is
     * not kept, so later changes to it do not show here.
     */
    public void setItems(Intent shareIntent, ArrayList<ShareTarget> items) {
        this.shareIntent = shareIntent;
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * One row: a square icon on the left and a vertically centered label, with a minimum row
     * height.
     */
    private static class ShareItemView extends LinearLayout {
        private ImageView icon;
        private TextView label;
        private ShareTarget target;

        public ShareItemView(Context context) {
            super(context);
            setupViews();
        }

        private void setupViews() {
            setOrientation(LinearLayout.HORIZONTAL);
            // 图标 36*36
            icon = new ImageView(getContext());
            // The same dimension is used for width and height, so the icon stays square.
            int iconWidth = ResourceUtils.getDimen(AppResources.dimen.space_36);
            LayoutParams params = new LayoutParams(iconWidth, iconWidth);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, params);
            // 文本
            label = new TextView(getContext());
            // COMPLEX_UNIT_PX makes the dimension value count as raw pixels, with no further
            // scaling.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_16));
            label.setTextColor(ResourceUtils.getColor(AppResources.color.share_list_item_text_color));
            label.setGravity(Gravity.CENTER_VERTICAL);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = ResourceUtils.getDimen(AppResources.dimen.space_14);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(label, params);

            setMinimumHeight(ResourceUtils.getDimen(AppResources.dimen.space_48));
        }

        public void bind(ShareTarget target) {
            this.target = target;
            // A null target leaves the previous icon and label in place on a recycled row.
            if (target != null) {
                this.icon.setImageDrawable(target.icon);
                this.label.setText(target.label);
            }
        }
    }

    private class ShareAdapter extends ArrayAdapter<ShareTarget> {
        public ShareAdapter(Context context, List<ShareTarget> items) {
            // Resource ids are 0 because getView below builds every row itself. The list passed in
            // is the one the adapter reads from.
            super(context, 0, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItemView view;
            // Rows are only ever created here as ShareItemView, so a recycled convertView is
            // always one and the cast holds.
            if (convertView == null) {
                convertView = view = new ShareItemView(getContext());
            } else {
                view = (ShareItemView) convertView;
            }
            view.bind(getItem(position));
            return convertView;
        }
    }


}
