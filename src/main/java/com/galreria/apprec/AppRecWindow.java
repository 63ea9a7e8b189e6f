/*
 * Framework window that lists every recommendation in a vertical RecyclerView, using rows inflated
 * from a layout resource. Each row shows an icon loaded at a fixed size and a localized title, and
 * tapping a row opens that app. The constructor builds the views before loading items, because
 * loadItems notifies the adapter that initView creates. Items are read once, so AppRecManager must
 * be initialized before the window is built.
 */
package com.galreria.apprec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreria.framework.AppResources;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.WindowCallbacks;
import com.galreria.util.AppUtils;
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 推荐APP窗口
 */
public class AppRecWindow extends BaseWindow {

    private RecyclerView recyclerView;
    private WindowAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Requested as both the width and the height of each loaded icon bitmap.
     */
    private int iconSize;
    private ArrayList<AppRecItem> items = new ArrayList<AppRecItem>();

    public AppRecWindow(Context context, WindowCallbacks callback) {
        super(context, callback);
        initView(context);
        loadItems();
    }

    private void initView(Context context) {
        iconSize = ResourceUtils.getDimen(AppResources.dimen.space_80);
        inflater = LayoutInflater.from(context);
        setTitle(AppResources.string.more_apps);
        adapter = new WindowAdapter();
        recyclerView = new RecyclerView(context);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        int space = ResourceUtils.getDimen(AppResources.dimen.space_16);
        // Adds the spacing above every row, including the first.
        recyclerView.addItemDecoration(new ItemSpacing(space));
        recyclerView.setAdapter(adapter);
        getBaseLayer().addView(recyclerView, getContentLPForBaseLayer());
    }
    
    /**
     * Appends to the existing list, so calling this again would duplicate entries.
     */
    private void loadItems() {
        ArrayList<AppRecItem> items = AppRecManager.getInstance().getAppRecs(AppRecType.All);
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * A raw adapter, so the overrides receive the base ViewHolder type and cast it to ItemHolder.
     */
    private class WindowAdapter extends RecyclerView.Adapter {
        
        public WindowAdapter() {

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        
        /**
         * viewType is always 0 because getItemViewType is not overridden.
         */
        public ItemHolder createItemView(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // still passed so the layout params from the row layout are applied.
            View view = inflater.inflate(AppResources.layout.app_rec_window_item_layout, parent, false);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }
        
        /**
         * A new click listener is set on each bind, and it reads holder.item when clicked rather
         * than the local item, so a recycled row opens whichever app it shows now. Unlike the
         * dialog, this path ignores launchMode.
         */
        public void bindItem(final ItemHolder holder, int pos) {
            AppRecItem item = items.get(pos);
            holder.bind(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openApp(getContext(), holder.item.pkgName);
                }
            });
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ItemHolder.
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }
    
    /**
     * Its own itemView field hides the ViewHolder field of the same name but holds the same view.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        
        private View itemView;
        private ImageView icon;
        private TextView title;
        private AppRecItem item;
        
        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Both ids must exist in the inflated row layout, otherwise these fields are null and
            // bind will throw.
            icon = (ImageView) itemView.findViewById(AppResources.id.app_rec_app_icon);
            title = (TextView) itemView.findViewById(AppResources.id.app_rec_title_view);
        }
        
        public void bind(AppRecItem item) {
            this.item = item;
            // Unlike the list and grid, bind has no null check, so a null item throws here.
            Bitmap bmp = BitmapLoader.loadBitmap(item.iconPath, iconSize, iconSize);
            icon.setImageBitmap(bmp);
            String text = AppRecHelper.getDisplayText(itemView.getContext(), item, true);
            title.setText(text);
        }
        
    }
    
    /**
     * Gives each row a top gap of the given pixel size.
     */
    public class ItemSpacing extends RecyclerView.ItemDecoration {
        
        private int space;
        
        public ItemSpacing(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {           
            // RecyclerView resets the rectangle to zero before each call, so the left, right and
            // bottom offsets stay 0.
            outRect.top = space;
        }
        
    }

}
