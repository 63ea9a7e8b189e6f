// Stand-in for libGDX's Android backend class com.badlogic.gdx.backends.android.AndroidApplication (the served
// backend needs Android's native libraries and a GL surface, which no machine here has). Written from this
// project's callers.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

/**
 * An activity that runs a libGDX ApplicationListener in a view of its layout. The listener is
 * created once the view has a size, renders about every 16 ms while the activity is resumed, gets
 * the view's touch events, and is paused, resumed and disposed with the activity. The view draws
 * nothing.
 */
public class AndroidApplication extends Activity {
    private StandInApplication application;

    /**
     * Returns the view to place in the layout; call it once, from onCreate.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        application = new StandInApplication(this, listener, config);
        return new GdxView(this, application);
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (application != null) {
            application.resume();
        }
    }

    @Override
    protected void onPause() {
        if (application != null) {
            application.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (application != null) {
            application.dispose();
        }
        super.onDestroy();
    }

    /** Stands in for the GL surface: reports its size and touches to the application. */
    private static final class GdxView extends View {
        private final StandInApplication application;

        GdxView(Context context, StandInApplication application) {
            super(context);
            this.application = application;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            application.setSize(w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            application.onTouchEvent(event);
            return true;
        }
    }
}
