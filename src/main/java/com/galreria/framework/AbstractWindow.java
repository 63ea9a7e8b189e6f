package com.galreria.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.util.DeviceUtils;

/**
 * A full-screen window shown by a WindowStack. Its content goes into the base layer; a title bar,
 * when the layer type has one, sits on top of it. Back goes to the controller's onWindowBack, and
 * a horizontal swipe to the right closes the window unless swiping is disabled.
 */
public abstract class AbstractWindow extends FrameLayout {

    public enum LayerType {
        ONLY_USE_BASE_LAYER,
        BASE_AND_TITLE_LAYER
    }

    protected WindowCallbacks windowManager;

    private final FrameLayout baseLayer;
    private View titleBar;
    private final int titleBarHeight;

    private boolean swipeEnabled = true;
    private boolean swiping;
    private boolean swipeBlocked;
    private float downX;
    private float downY;
    private final int touchSlop;

    public AbstractWindow(Context context, WindowCallbacks callbacks, LayerType layerType, boolean fullScreen) {
        super(context);
        this.windowManager = callbacks;
        // Opaque and clickable, so the window below neither shows through nor gets touches.
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        titleBarHeight = (int) (48 * getResources().getDisplayMetrics().density);

        // Below a translucent status bar only a full-screen window draws under it.
        if (!fullScreen && DeviceUtils.needsStatusBarPadding()) {
            setPadding(0, DeviceUtils.getStatusBarHeight(context), 0, 0);
        }
        baseLayer = new FrameLayout(context);
        addView(baseLayer, getBaseLayerLP());
        if (layerType != LayerType.ONLY_USE_BASE_LAYER && !fullScreen) {
            titleBar = onCreateTitleBar();
            if (titleBar != null) {
                baseLayer.addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight));
            }
        }
    }

    /**
     * The title bar of this window, or null for none.
     */
    protected View onCreateTitleBar() {
        return null;
    }

    public View getTitleBar() {
        return titleBar;
    }

    public ViewGroup getBaseLayer() {
        return baseLayer;
    }

    public ViewGroup.LayoutParams getBaseLayerLP() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Fills the base layer below the title bar.
     */
    public ViewGroup.LayoutParams getContentLPForBaseLayer() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = titleBar != null ? titleBarHeight : 0;
        return lp;
    }

    public void setEnableSwipeGesture(boolean enable) {
        swipeEnabled = enable;
    }

    /**
     * State codes from the WindowStack: 1 shown, 2 top again, 4 hidden or leaving the top,
     * 12 host resumed, 13 destroyed.
     */
    protected void onStateChanged(int state) {
    }

    public boolean onBackPressed() {
        return windowManager != null && windowManager.onWindowBack(new WindowRequest(this, true));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            swiping = false;
            swipeBlocked = !TouchInterceptor.canIntercept(this, event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !swipeBlocked) {
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            swiping = dx > touchSlop && dx > 2 * Math.abs(dy);
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setTranslationX(Math.max(0, event.getRawX() - downX));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            if (action == MotionEvent.ACTION_UP && getTranslationX() > getWidth() / 3f && windowManager != null) {
                setTranslationX(0);
                windowManager.onWindowClose(new WindowRequest(this, false));
            } else {
                animate().translationX(0).setDuration(150).start();
            }
        }
        return true;
    }
}
