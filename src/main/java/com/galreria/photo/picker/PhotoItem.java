package com.galreria.photo.picker;

/**
 * One photo of the picker, or one album when it stands for an album's cover.
 */
public class PhotoItem {

    /**
     * Absolute file path of the photo; for an album, its cover photo.
     */
    public String path;

    /**
     * Ticked in the picker.
     */
    public boolean checked;

    /**
     * The album (MediaStore bucket) id; 0 stands for all photos.
     */
    public int albumId;
}
