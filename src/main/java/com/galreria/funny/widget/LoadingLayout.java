/*
 * An overlay that shows either a large spinning progress bar or a SubmitButton held in its loading
 * state, chosen by loadingType. show makes it visible and records the start time. hide can remove
 * it at once, or wait until it has been visible for at least 600 ms, and then calls an optional
 * callback. Because it is clickable, it takes taps while visible so they do not reach views
 * beneath it.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galreria.ads.admob.R;
import com.galreria.funny.res.Attrs.Styleables;
import com.galreria.util.ResourceUtils;

public class LoadingLayout extends FrameLayout {
    private SubmitButton submitButton;
    private ProgressBar progressBar;
    private int loadingType = 0;

    private long startTime;
    private int minDuration;
    private HideCallback hideCallback;
    private Runnable pendingHide;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LoadingLayout, defStyleAttr, 0);
        loadingType = a.getInt(R.styleable.LoadingLayout_loadingKind, 0);
        // When the attributes are absent, the button size defaults to space_140 by space_60.
        int btnWidth = a.getDimensionPixelSize(R.styleable.LoadingLayout_loadingSizeX,
            ResourceUtils.getDimen(R.dimen.space_140));
        int btnHeight = a.getDimensionPixelSize(R.styleable.LoadingLayout_loadingSizeY,
            ResourceUtils.getDimen(R.dimen.space_60));
        a.recycle();

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(progressBar, lp);

        submitButton = new SubmitButton(context);
        submitButton.setInitState(SubmitButton.STATE_LOADING);
        submitButton.setTransparentBackground(true);

        FrameLayout.LayoutParams lp2 = new LayoutParams(btnWidth, btnHeight);
        lp2.gravity = Gravity.CENTER;
        addView(submitButton, lp2);

        // Type 0 shows the progress bar and type 1 the button; any other value leaves the
        // visibility of both unchanged.
        setLoadingType(loadingType);
        setClickable(true);
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
        if (loadingType == 0) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else if (loadingType == 1) {
            submitButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);

        // Each show resets the minimum display time, and startTime marks when the 600 ms window
        // began.
        minDuration = 600;
        startTime = SystemClock.uptimeMillis();
    }

    public void hideNow() {
        hide(true);
    }

    public void hide(boolean now) {
        hide(now, null);
    }

    public void hide(boolean now, HideCallback callback) {
        // Hiding a view that is not visible only runs the callback, immediately.
        if (!isShowing()) {
            if (callback != null) {
                callback.onHidden();
            }
        } else if (now) {
            // Cancels the runnable of an earlier delayed hide, so it can neither hide a later show
            // nor call the callback it stored.
            removeCallbacks(pendingHide);
            hideCallback = null;
            setVisibility(GONE);

            if (callback != null) {
                callback.onHidden();
            }
        } else {
            // Stored in the field because the delayed runnable reads hideCallback when it runs, so
            // a later delayed hide replaces the callback that fires.
            hideCallback = callback;
            // Uses the uptime clock, which wall-clock changes do not affect. A view shown at 1000
            // and hidden at 1250 gives elapsed 250, so the runnable is posted for 350 ms and the
            // view disappears at 1600.
            long elapsed = Math.abs(SystemClock.uptimeMillis() - startTime);

            if (elapsed > minDuration) {
                setVisibility(GONE);

                if (callback != null) {
                    callback.onHidden();
                }
            } else {
                // keep the loading view visible for at least minDuration
                postDelayed(pendingHide = new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        if (hideCallback != null) {
                            hideCallback.onHidden();
                        }

                        // Cleared so the same callback cannot fire a second time.
                        hideCallback = null;
                    }
                }, minDuration - elapsed);
            }
        }
    }

    public interface HideCallback {
        void onHidden();
    }
}
