/*
 * Callback that is handed the ListItem a user picked.
 */
package com.galreria.funny.launcher;

import com.galreria.funny.model.ListItem;

public interface ItemCallback {
    void onItemChosen(ListItem item);
}
