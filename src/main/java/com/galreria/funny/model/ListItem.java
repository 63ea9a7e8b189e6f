/*
 * One list row: type 1 holds an app, 2 a media item.
 */
package com.galreria.funny.model;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ListItem {
    public int type = 0;
    public AppInfo app;
    public MediaItem item;
    public TextureRegion texture;
}
