/*
 * A BaseDialog whose content area holds one text view; either setMessage overload fills it, and
 * the title and buttons come from the frame.
 */
package com.galreria.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A {@link BaseDialog} whose content is a text message.
 */
public class MessageDialog extends BaseDialog {

    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(0xFF424242);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(dp(24), dp(8), dp(24), dp(16));
        // The view is added once, here, so setMessage only changes the text and never adds another
        // view.
        addContent(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes a string resource id, which the text view resolves itself.
     */
    public void setMessage(int res) {
        messageView.setText(res);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
