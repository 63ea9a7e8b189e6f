/*
 * Receives the selected photo items when a picker page delivers its result.
 */
package com.galreria.photo.picker;

import java.util.ArrayList;

/**
 * 图片选择回调。
 */
public interface SelectionCallback {

    void onResult(ArrayList<PhotoItem> selectedItems);
}
