package com.galreria.funny.launcher;

/**
 * Contract for the launcher view: loading indicator, edit mode, scrolling, and dropping or removing
 * a dragged item.
 */
public interface LauncherView {
    void setLoading(boolean loading);
    void setEditable(boolean editable);
    void removeItem(DragInfo dragInfo);
    void setScrollable(boolean enabled);
    void showLoading();
    void hideLoading();
    void dropItem(DragInfo dragInfo, int x, int y);
}
