package com.galreria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog frame: a header with an optional icon and the title, a content area (a vertical
 * LinearLayout, so children may use weights), and a row of buttons on the right. A button click
 * goes to the {@link DialogListener}; the dialog then closes unless the listener returns true.
 */
public class BaseDialog extends Dialog {

    /** Id of the positive ("yes") button. */
    public static final int BUTTON_POSITIVE = 144470;
    /** Id of the negative ("cancel", "exit") button. */
    public static final int BUTTON_NEGATIVE = 144471;

    private static final int TEXT_COLOR = 0xFF212121;
    private static final int BUTTON_COLOR = 0xFF616161;
    private static final int DEFAULT_BUTTON_COLOR = 0xFFE91E63;

    private final LinearLayout header;
    private final ImageView headerIcon;
    private final TextView headerTitle;
    private final LinearLayout contentArea;
    private final LinearLayout buttonRow;
    private DialogListener listener;
    private int defaultButtonId;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        root.setBackground(background);
        root.setPadding(0, dp(8), 0, dp(8));

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(24), dp(12), dp(24), dp(8));
        header.setVisibility(View.GONE);
        headerIcon = new ImageView(context);
        headerIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
        iconParams.rightMargin = dp(12);
        header.addView(headerIcon, iconParams);
        headerTitle = new TextView(context);
        headerTitle.setTextColor(TEXT_COLOR);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(headerTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentArea = new LinearLayout(context);
        contentArea.setOrientation(LinearLayout.VERTICAL);
        // The weight lets the content shrink when the dialog would be taller than the screen, so
        // the header and buttons stay visible.
        root.addView(contentArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttonRow.setPadding(dp(16), dp(8), dp(16), 0);
        buttonRow.setVisibility(View.GONE);
        root.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        super.setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        window.setLayout(Math.min(screenWidth - dp(48), dp(400)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the title in the header. setTitle(int) arrives here too, through Dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        headerTitle.setText(title);
        updateHeader();
    }

    public void setHeaderIcon(int drawableRes) {
        headerIcon.setImageResource(drawableRes);
        headerIcon.setVisibility(View.VISIBLE);
        updateHeader();
    }

    private void updateHeader() {
        boolean hasTitle = headerTitle.getText() != null && headerTitle.getText().length() > 0;
        header.setVisibility(hasTitle || headerIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces what the content area holds with view; the header and buttons stay.
     */
    @Override
    public void setContentView(View view) {
        contentArea.removeAllViews();
        contentArea.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Fresh layout params for {@link #addContent}: wrap content both ways.
     */
    public LinearLayout.LayoutParams createContentLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Appends view below what the content area already holds.
     */
    public void addContent(View view, LinearLayout.LayoutParams params) {
        contentArea.addView(view, params);
    }

    public void addButton(int id, int textRes) {
        addButton(id, getContext().getText(textRes));
    }

    /**
     * Adds a button with the given id at the end of the row, or changes the text of the button
     * that already has it.
     */
    public void addButton(final int id, CharSequence text) {
        TextView button = findButton(id);
        if (button == null) {
            button = new TextView(getContext());
            button.setId(id);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(dp(64));
            button.setPadding(dp(8), dp(8), dp(8), dp(8));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setAllCaps(true);
            button.setFocusable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(id, v);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
            params.leftMargin = dp(8);
            buttonRow.addView(button, params);
            buttonRow.setVisibility(View.VISIBLE);
        }
        button.setText(text);
        styleButton(button, id == defaultButtonId);
    }

    /**
     * Adds the positive (144470) and the negative (144471) button.
     */
    public void setButtons(int positiveRes, int negativeRes) {
        addButton(BUTTON_POSITIVE, positiveRes);
        addButton(BUTTON_NEGATIVE, negativeRes);
    }

    /**
     * Emphasises button id and gives it the focus; it may be added before or after this call.
     */
    public void setDefaultButton(int id) {
        TextView old = findButton(defaultButtonId);
        if (old != null) {
            styleButton(old, false);
        }
        defaultButtonId = id;
        TextView button = findButton(id);
        if (button != null) {
            styleButton(button, true);
            button.requestFocus();
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    private void onButtonClick(int id, View view) {
        if (listener == null || !listener.onButtonClick(this, id, view)) {
            dismiss();
        }
    }

    private TextView findButton(int id) {
        for (int i = 0; i < buttonRow.getChildCount(); i++) {
            View child = buttonRow.getChildAt(i);
            if (child.getId() == id) {
                return (TextView) child;
            }
        }
        return null;
    }

    private void styleButton(TextView button, boolean isDefault) {
        button.setTextColor(isDefault ? DEFAULT_BUTTON_COLOR : BUTTON_COLOR);
        button.setTypeface(isDefault ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
