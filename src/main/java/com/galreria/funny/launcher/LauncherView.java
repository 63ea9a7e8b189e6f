package com.galreria.funny.launcher;

/**
 * Contract for the launcher view: the calendar, search and app list panels opening, the status bar
 * during a drag, and dropping or removing a dragged item.
 */
public interface LauncherView {
    void setCalendarOpen(boolean open);
    void setSearchOpen(boolean open);
    void removeItem(DragInfo dragInfo);
    void setAppListOpen(boolean open);
    void hideStatusBar();
    void showStatusBar();
    void dropItem(DragInfo dragInfo, int x, int y);
}
