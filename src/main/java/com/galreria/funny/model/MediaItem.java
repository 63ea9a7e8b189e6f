package com.galreria.funny.model;

import android.graphics.Bitmap;

import com.galreria.photo.picker.PhotoItem;

public class MediaItem extends PhotoItem {
    public int kind = 1;
    /**
     * The source photo; the inherited path is the rounded icon made from it.
     */
    public String originalPath;
    /**
     * True while the item is kept in the photo table; saving an unselected item deletes it.
     */
    public boolean selected;
    public Bitmap thumbnail;

    /**
     * A null path never matches, not even another null path.
     */
    public boolean isSamePath(MediaItem media) {
        return path != null && path.equals(media.path);
    }
}
