package com.galreria.funny.model;

import android.graphics.Bitmap;

import com.galreria.photo.picker.PhotoItem;

public class MediaItem extends PhotoItem {
    public int kind = 1;
    public String path;
    public Bitmap thumbnail;

    /**
     * A null path never matches, not even another null path.
     */
    public boolean isSamePath(MediaItem media) {
        return path != null && path.equals(media.path);
    }
}
