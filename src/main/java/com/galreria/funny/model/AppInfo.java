/*
 * Holds one launcher activity, identified by its package and activity name, with its display data.
 */
package com.galreria.funny.model;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packageName;
    public String activityName;
    public Bitmap icon;
    public boolean selected;
    public String label;
    public Drawable drawable;
    public int iconResId;
    public boolean pinned;
    public long installTime;

    public AppInfo() {
    }

    /**
     * Copies each field; icon and drawable are shared references, not new images.
     */
    public AppInfo(AppInfo other) {
        this.packageName = other.packageName;
        this.activityName = other.activityName;
        this.icon = other.icon;
        this.selected = other.selected;
        this.label = other.label;
        this.drawable = other.drawable;
        this.iconResId = other.iconResId;
        this.pinned = other.pinned;
        this.installTime = other.installTime;
    }

    /**
     * Sets only the package and activity names; callers fill in label, icons and the rest.
     */
    public AppInfo(ResolveInfo resolveInfo) {
        packageName = resolveInfo.activityInfo.packageName;
        activityName = resolveInfo.activityInfo.name;
    }

    /**
     * Both names must match. Example: same package with activities "A" and "B" gives false; a null
     * own package name gives false.
     */
    public boolean isSameApp(AppInfo info) {
        boolean samePackage = packageName != null && packageName.equals(info.packageName);
        if (samePackage) {
            return activityName != null && activityName.equals(info.activityName);
        } else {
            return false;
        }

    }

    @Override
    public String toString() {
        return "pkName:" + packageName + "\n" +
                "activityName:" + activityName;
    }
}
