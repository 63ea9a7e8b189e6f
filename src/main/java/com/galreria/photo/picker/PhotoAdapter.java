/*
 * Builds the picker grid's cells, one PickerItemView per entry of the photo list it shares with
 * its caller. Setters only store values; getView pushes every one of them into each cell it binds.
 * A change therefore reaches the cells as they are next bound, for example after
 * notifyDataSetChanged.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galreria.util.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells of the picker: one PickerItemView per photo of the live list it wraps.
 */
class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoItem> photos;
    private ImageLoader imageLoader;
    private int thumbSize;
    private boolean checkable = true;
    /**
     * Passed to every cell as is; -1 is only the default when setMaxCount is never called.
     */
    private int maxCount = -1;
    private PickerItemView.ItemSelectionListener listener;

    /**
     * photos is kept, not copied: the page refills it and calls notifyDataSetChanged.
     */
    public PhotoAdapter(Context context, ArrayList<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setListener(PickerItemView.ItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is refilled or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickerItemView view;
        if (convertView instanceof PickerItemView) {
            view = (PickerItemView) convertView;
        } else {
            // thumbSize is only used when a cell is built, so setThumbSize affects new cells but
            // not recycled ones.
            view = new PickerItemView(context, thumbSize);
        }
        // Every setting is applied again on reuse because a recycled cell may still carry older
        // values.
        view.setImageLoader(imageLoader);
        view.setMaxCount(maxCount);
        view.setCheckable(checkable);
        view.setListener(listener);
        // The item is set last, after the cell already has the loader, limits and listener it will
        // use.
        view.setItem(photos.get(position));
        return view;
    }
}
