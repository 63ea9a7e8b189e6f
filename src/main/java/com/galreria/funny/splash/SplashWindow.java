/*
 * Full-screen splash window that inflates splash_window_layout into its base layer and cannot be
 * swiped away.
 */
package com.galreria.funny.splash;

import android.content.Context;
import android.view.View;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.framework.AbstractWindow;
import com.galreria.framework.WindowCallbacks;

/**
 * SplashWindow
 */
public class SplashWindow extends AbstractWindow {
    public SplashWindow(Context context, WindowCallbacks callback) {
        super(context, callback, LayerType.ONLY_USE_BASE_LAYER, true);

        // With swipe gestures off, the splash can only be removed by SplashController.
        setEnableSwipeGesture(false);

        View view = View.inflate(context, R.layout.splash_window_layout, null);

        getBaseLayer().addView(view, getBaseLayerLP());
    }

}
