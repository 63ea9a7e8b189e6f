/*
 * Shows recommended apps as a scrolling list of rows, each with an icon and a localized title. A
 * tap on a row opens that app when its launch mode is 1, reports the tap through
 * AppRecHelper.trackClick, and then closes the dialog. The dialog owns one item list, and its
 * adapter is built over that same list object, so setItems must change that list in place and then
 * notify the adapter. Callers construct the dialog, call setItems and then show it, as
 * AppRecHelper.showMoreApps does.
 */
package com.galreria.apprec;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *推荐Dialog 
 */
public class AppRecDialog extends BaseDialog {
    
    private ListView listView;
    private DialogItemAdapter adapter;
    /**
     * Created once and never reassigned, because the adapter keeps a reference to this exact list.
     */
    private ArrayList<AppRecItem> items = new ArrayList<AppRecItem>();

    public AppRecDialog(Context context) {
        super(context);
        initLayout();
    }
    
    /**
     * initListView must run first, since the list view it creates is added to the layout just
     * below.
     */
    private void initLayout() {
        setTitle(ResourceUtils.getString(AppResources.string.more_apps));
        initListView();
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the list fill whatever vertical space the vertical
        // layout has left.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        mainLayout.addView(listView, lp);
        setContentView(mainLayout);
        // cancel button
        addButton(BUTTON_NEGATIVE, ResourceUtils.getString(AppResources.string.cancel));
    }
    
    private void initListView() {
        adapter = new DialogItemAdapter(getContext(), items);
        listView = new ListView(getContext());
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(new ColorDrawable(ResourceUtils.getColor(AppResources.color.divider_color)));
        listView.setSelector(ResourceUtils.getDrawable(AppResources.drawable.default_listview_seletor));
        listView.setDividerHeight(ResourceUtils.getDimen(AppResources.dimen.divider_height));
        listView.setFadingEdgeLength(0);
        listView.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        AppUtils.setupListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index,
                    long id) {
                // The index comes from the tapped row, so it maps straight to the adapter's
                // current list.
                AppRecItem item = adapter.getItem(index);
                if (item != null) {
                    // Entries with any launch mode other than 1 are only tracked and are not
                    // opened.
                    if (item.launchMode == 1) {
                        AppUtils.openApp(getContext(), item.pkgName);
                    }
                    AppRecHelper.trackClick(item.pkgName);
                }
                // Runs on every tap, including when no item is found, so the dialog always closes
                // after one selection.
                dismiss();
            }
        });
    }
    
    /**
     * Copies into the owned list instead of replacing the reference, because the adapter would
     * otherwise keep showing the old list; a null argument makes addAll throw.
     */
    public void setItems(ArrayList<AppRecItem> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * One row: a square icon on the left and a title to its right, both centred vertically, with a
     * minimum row height taken from a dimension resource.
     */
    private static class DialogItemView extends LinearLayout {
        
        private AppRecItem item;
        
        private ImageView icon;
        
        private TextView title;

        public DialogItemView(Context context) {
            super(context);
            initViews();
        }
 
        private void initViews() {
            setOrientation(LinearLayout.HORIZONTAL);
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int iconSize = ResourceUtils.getDimen(AppResources.dimen.share_list_item_icon_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(icon, lp);

            title = new TextView(getContext());
            // getDimen supplies a pixel value, so the unit is set to pixels to avoid a second
            // scaling.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.share_list_item_textsize));
            title.setTextColor(ResourceUtils.getColor(AppResources.color.share_list_item_text_color));
            title.setGravity(Gravity.CENTER_VERTICAL);
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ResourceUtils.getDimen(AppResources.dimen.share_list_item_text_marginLeft);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(title, lp);
            setMinimumHeight(ResourceUtils.getDimen(AppResources.dimen.share_list_item_minHeight));
        }
     
        /**
         * A null item leaves the previous icon and title in place, which matters when a recycled
         * row is rebound.
         */
        public void bind(AppRecItem item) {
            this.item = item;
            if (this.item != null) {
                Bitmap bmp = BitmapLoader.loadBitmap(item.iconPath);
                icon.setImageBitmap(bmp);
                String text = AppRecHelper.getDisplayText(getContext(), item, true);
                title.setText(text);
            }
        }
    }
    
    /**
     * Both resource ids are 0 because getView builds its own rows and never uses a layout
     * resource.
     */
    private class DialogItemAdapter extends ArrayAdapter<AppRecItem> {

        public DialogItemAdapter(Context context, List<AppRecItem> items) {
            super(context, 0, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogItemView itemView = null;
            // Rows are reused when Android passes one back; the cast holds because this adapter
            // only ever creates DialogItemView rows.
            if (convertView == null) {
                itemView = new DialogItemView(getContext());
                convertView = itemView;
            } else {
                itemView = (DialogItemView) convertView;
            }
            AppRecItem item = getItem(position);
            itemView.bind(item);
            return convertView;
        }
        
    }

}
