/*
 * Acts on whatever activity ActivityStack reports as current: it either finishes that activity or
 * sends its task to the background. Nothing is done when ActivityStack.getInstance returns null.
 */
package com.galreria.util;

import android.app.Activity;
import android.content.Context;

import com.galreria.framework.ActivityStack;

/**
 * profile : Activity控制工具
 */
public class ActivityController {

    private Context context;
    private boolean enabled = true;

    public ActivityController(Context context) {
        this.context = context;
    }

    public void finishCurrentActivity() {
        ActivityStack stack = ActivityStack.getInstance();
        if (stack != null) {
            Activity activity = stack.getCurrentActivity();
            activity.finish();
        }
    }

    public void moveToBackground() {
        ActivityStack stack = ActivityStack.getInstance();
        if (stack != null) {
            Activity activity = stack.getCurrentActivity();
            try {
                // With true, the whole task moves back even when this activity is not its root.
                // Any error is printed rather than thrown.
                activity.moveTaskToBack(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
