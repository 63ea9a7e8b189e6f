package com.galreria.funny.rolling;

import com.galreria.funny.model.ListItem;

/**
 * Callbacks for a list item being added or removed.
 */
public interface PhotoChangeListener {
    void onPhotoAdded(ListItem item);
    void onPhotoRemoved(ListItem item);
}
