package com.galreria.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.galreria.framework.ActivityStack;

/**
 * Short toasts through the application context. Callable from any thread: off the main thread the
 * toast is posted to it.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int resId) {
        Context context = ActivityStack.getAppContext();
        if (context != null) {
            show(context.getText(resId));
        }
    }

    /**
     * A null text shows nothing.
     */
    public static void show(final CharSequence text) {
        if (text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(text);
        } else {
            AsyncTasks.post(AsyncTasks.THREAD_MAIN, new Runnable() {
                @Override
                public void run() {
                    makeToast(text);
                }
            });
        }
    }

    private static void makeToast(CharSequence text) {
        Context context = ActivityStack.getAppContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
