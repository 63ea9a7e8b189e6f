/*
 * One share choice: either an app activity, or the panel's "more" entry when type is 2.
 */
package com.galreria.share;

import android.graphics.drawable.Drawable;

public class ShareTarget {
    public String packageName;
    public String activityName;
    public String label;
    public Drawable icon;
    public int type = 1;

    public boolean isMoreAction() {
        return type == 2;
    }
}
