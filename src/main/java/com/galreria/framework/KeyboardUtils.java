/*
 * Both methods act on the focused view of an Activity context. Any other kind of context does
 * nothing.
 */
package com.galreria.framework;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for the focused view of an activity.
 */
public class KeyboardUtils {

    public static void showKeyboard(Context context) {
        View focus = focusedView(context);
        if (focus != null) {
            inputMethodManager(context).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context) {
        View focus = focusedView(context);
        if (focus != null) {
            // Hiding needs only the window token, so the decor-view fallback still closes the
            // keyboard.
            inputMethodManager(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static View focusedView(Context context) {
        // An application or service context has no window, so the result is null and the caller
        // skips the keyboard call.
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view stands in for the focused view.
        return focus != null ? focus : activity.getWindow().getDecorView();
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
