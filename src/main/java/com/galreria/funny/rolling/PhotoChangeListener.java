package com.galreria.funny.rolling;

import com.galreria.funny.model.ListItem;

/**
 * Callbacks for a tap on a rolling icon and for a long press that takes it out of the world.
 */
public interface PhotoChangeListener {
    void onIconLongPressed(ListItem item);
    void onIconTapped(ListItem item);
}
