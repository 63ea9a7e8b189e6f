package com.galreria.funny.launcher;

/**
 * Contract for the launcher view: loading indicator, edit mode, drag state, scrolling, and showing
 * apps within a size range.
 */
public interface LauncherView {
    void setLoading(boolean loading);
    void setEditable(boolean editable);
    void setDragInfo(final DragInfo dragInfo);
    void setScrollable(boolean enabled);
    void showLoading();
    void hideLoading();
    void showAppsInRange(DragInfo targetInfo, int width, int height);
}
