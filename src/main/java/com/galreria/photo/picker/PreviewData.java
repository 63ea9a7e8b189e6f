package com.galreria.photo.picker;

import java.util.ArrayList;

/**
 * The photos a PreviewPage pages through (the obj of a SHOW_PREVIEW message).
 */
public class PreviewData {
    private final ArrayList<PhotoItem> items;

    public PreviewData(ArrayList<PhotoItem> items) {
        this.items = items;
    }

    public ArrayList<PhotoItem> getItems() {
        return items;
    }
}
