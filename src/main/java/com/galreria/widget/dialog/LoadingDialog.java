/*
 * A BaseDialog whose content area holds only a centred, indeterminate spinner, with cancelling
 * turned off.
 */
package com.galreria.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A modal spinner: Back and taps outside do not close it, only {@link #dismiss()} does.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        // Starts from wrap-content params so the spinner keeps its own size, and the gravity
        // centres it across the content area.
        LinearLayout.LayoutParams params = createContentLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = dp(16);
        params.bottomMargin = dp(16);
        addContent(progress, params);
        // Overrides the width the frame set, so the window shrinks to fit the spinner.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
