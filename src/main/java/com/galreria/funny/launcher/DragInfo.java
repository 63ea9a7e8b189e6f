/*
 * Drag payload: where the drag began, its kind (TYPE_APP by default, or TYPE_WALLPAPER) and the
 * dragged item.
 */
package com.galreria.funny.launcher;

import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.MediaItem;

public class DragInfo {
    public DragSource source;
    public AppInfo appInfo;
    public MediaItem workspaceItem;
    public int type = TYPE_APP;

    public final static int TYPE_APP = 1;
    public final static int TYPE_WALLPAPER = 2;
}
