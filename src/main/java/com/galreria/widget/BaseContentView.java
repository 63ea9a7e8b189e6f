package com.galreria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A content view shown over a dimmed screen, in a full-screen window of its own. Subclasses build
 * the content in {@link #createView()}, which runs inside this constructor, and place it with
 * {@link #createLayoutParams()} (by default a bottom sheet). A tap outside the content or Back
 * closes it.
 */
public abstract class BaseContentView {

    public interface Listener {
        void onShow();

        void onDismiss();
    }

    private static final float DEFAULT_DIM = 0.6f;

    /**
     * Set before createView runs.
     */
    protected Context context;
    protected Listener listener;
    private final Dialog dialog;

    public BaseContentView(Context context) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(DEFAULT_DIM);

        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        View content = createView();
        // Keeps taps on the content from reaching the root, which would close the view.
        content.setClickable(true);
        root.addView(content, createLayoutParams());
        dialog.setContentView(root);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Builds the content view; called once, from the constructor.
     */
    protected abstract View createView();

    /**
     * Where the content sits in the full-screen window: full width at the bottom by default.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public void setContentListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Window animation style resource used when showing and closing.
     */
    public void setAnimStyle(int styleRes) {
        dialog.getWindow().setWindowAnimations(styleRes);
    }

    /**
     * How dark the screen behind gets, from 0 (not at all) to 1 (black).
     */
    public void setDimAmount(float amount) {
        dialog.getWindow().setDimAmount(amount);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Hides the view; the listener's onDismiss follows. Does nothing when it is not showing.
     */
    public void close() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
