/*
 * Shows a splash window when the startup message arrives and removes it about 1.5 seconds later.
 * MESSAGE_START, handled synchronously, pushes the window and queues a delayed DELAYED_START on
 * the dispatcher; handling DELAYED_START posts SPLASH_FINISHED and then hides the splash, either
 * fading it over 400 ms or removing it at once. splashView is non-null only while the window is on
 * the stack, and dismissing blocks a second hide while the fade runs.
 */
package com.galreria.funny.splash;

import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.Notification;
import com.galreria.framework.NotificationCenter;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.NotificationIds;
import com.galreria.util.AsyncTasks;

/**
 * Splash
 */
public class SplashController extends BaseHandlerActivity {
    private SplashWindow splashView;

    private boolean dismissing = false;

    /**
     * Registers both messages this controller handles, one on the asynchronous path and one on the
     * synchronous path.
     */
    public SplashController() {
        registerMessage(MessageCodes.DELAYED_START);
        registerMessage(MessageCodes.MESSAGE_START);
    }

    @Override
    public void handleMessage(Message msg) {
        // SPLASH_FINISHED is posted before the hide, so observers hear of it even when there is no
        // splash left to hide. An arg1 of 0, as in the message built by scheduleDismiss, fades the
        // window out; any other value removes it at once.
        if (msg.what == MessageCodes.DELAYED_START) {
            Notification notification = Notification.obtain(NotificationIds.SPLASH_FINISHED);
            NotificationCenter.getInstance().post(notification);
            hideSplash(msg.arg1 == 0);
        }
    }

    /**
     * Always returns null, including for MESSAGE_START.
     */
    @Override
    public Object handleMessageSync(Message msg) {
        if (MessageCodes.MESSAGE_START == msg.what) {
            showSplash();
        }
        return null;
    }

    /**
     * Does nothing while a fade is already running or when no splash is shown, so repeated
     * DELAYED_START messages hide the window only once.
     */
    private void hideSplash(boolean animate) {
        if (!dismissing && splashView != null) {
            if (!animate) {
                resetSplash();
            } else {
                AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(400);
                // Keeps the window fully transparent after the fade until resetSplash removes it.
                anim.setFillAfter(true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetSplash();
                    }
                });
                if (splashView != null) {
                    dismissing = true;
                    splashView.startAnimation(anim);
                }
                // perform reset anyway.
                AsyncTasks.postDelayed(AsyncTasks.THREAD_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (dismissing) {
                            resetSplash();
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Clears the flag first; a second call finds splashView null and only resets the flag.
     */
    private void resetSplash() {
        dismissing = false;
        if (splashView != null) {
            windowStack.removeWindow(splashView);
        }
        splashView = null;
    }

    /**
     * Because pending DELAYED_START messages are removed first, a repeated MESSAGE_START restarts
     * the 1500 ms timer instead of queuing a second hide.
     */
    private void scheduleDismiss() {
        // remove all delayed start messages.
        messageDispatcher.removeMessages(MessageCodes.DELAYED_START);

        // hide the splash after a short delay
        Message startup = Message.obtain();
        startup.what = MessageCodes.DELAYED_START;
        messageDispatcher.sendMessageDelayed(startup, 1500);
    }

    /**
     * Dismissal is scheduled on every call, but the window is created and pushed only when none is
     * shown, so the same window is reused.
     */
    private void showSplash() {
        scheduleDismiss();
        if (splashView == null) {
            splashView = new SplashWindow(context, this);
            windowStack.pushWindow(splashView);
        }
    }
}
