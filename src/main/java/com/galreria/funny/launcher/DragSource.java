/*
 * Where a drag began: the app list or the workspace.
 */
package com.galreria.funny.launcher;

public enum DragSource {
    AppList,
    Workspace
}
