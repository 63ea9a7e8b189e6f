/*
 * Receives the AppInfo of a tapped or long-pressed app entry.
 */
package com.galreria.funny.launcher;

import com.galreria.funny.model.AppInfo;

public interface AppActionListener {
    void onAppClicked(AppInfo appInfo);

    void onAppLongClicked(AppInfo appInfo);
}
