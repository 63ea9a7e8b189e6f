/*
 * A FrameLayout that wraps an ad view, puts a close button over its top-right corner and reports
 * whether a finger is down on it. Every addView and addViewInLayout override calls
 * ensureCloseButton after the child is added. As a result the button is created with the first
 * child and comes after it in drawing order. Tapping the button hides the whole wrapper, and
 * isTouched gives the touch flag to TabPager through its TouchStateProvider interface.
 */
package com.galreria.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.framework.AppResources;
import com.galreria.widget.AlphaImageView;
import com.galreria.widget.TabPager;

public class AppBannerAdsView extends FrameLayout implements TabPager.TouchStateProvider {
    private AlphaImageView closeButton;
    /**
     * Kept apart from the button so a value set before any child exists is applied when the button
     * is created.
     */
    private boolean closeEnabled = true;
    public AppBannerAdsView(Context context) {
        super(context);
    }

    public AppBannerAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否显示关闭按钮.
     */
    public void setEnableClose(boolean enableClose) {
        this.closeEnabled = enableClose;
        if (closeButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in layout.
            closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        ensureCloseButton();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        ensureCloseButton();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        boolean result = super.addViewInLayout(child, index, params);
        ensureCloseButton();
        return result;
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        boolean result = super.addViewInLayout(child, index, params, preventRequestLayout);
        ensureCloseButton();
        return result;
    }

    /**
     * The addView call below re-enters this method through the override, but closeButton is
     * already assigned by then, so the null check stops a second button.
     */
    private void ensureCloseButton() {
        if (closeButton == null) {
            closeButton = new AlphaImageView(getContext());
            closeButton.setImageResource(AppResources.drawable.close_button);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the wrapper with its ad rather than removing it. A later
                    // setVisibility(VISIBLE), such as BannerAdListener makes on a load, shows it
                    // again.
                    setVisibility(View.GONE);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(closeButton, params);
            closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 检测onTouch事件
    ///////////////////////////////////////////////////////////////////////////////

    private boolean touched;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. Other actions,
        // moves among them, leave it unchanged.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            touched = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isTouched(boolean swipe) {
        // The swipe argument is ignored, so the answer is the same for both kinds of query.
        return touched;
    }

}
