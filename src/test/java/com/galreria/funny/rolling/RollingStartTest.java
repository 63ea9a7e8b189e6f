/*
 * Robolectric tests of the rolling activity's start and window stack. The full start stops at the
 * security check; the steps after it show the splash, then home. The back key closes the drawer,
 * shows the rate dialog, finishes the activity or pops pushed windows. RecordingWindow logs the
 * state codes a window receives, so the order of calls during push and pop can be compared.
 * pressBack sends a whole back press and idles so that the work it posts runs.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.NotificationCenter;
import com.galreria.framework.StartupFlow;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.WindowStack;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.NotificationIds;
import com.galreria.funny.RateDialog;
import com.galreria.funny.SecurityStartup;
import com.galreria.funny.splash.SplashWindow;
import com.galreria.widget.dialog.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rolling app's start, its window stack and the back key (framework jobs).
 */
@RunWith(RobolectricTestRunner.class)
public class RollingStartTest {

    @Test
    public void startEndsAtTheSecurityCheck() {
        // Under the test runner the check fails: a toast is shown, the activity finishes and no
        // window is on the stack.
        RollingActivity activity = TestApp.startRolling();

        assertEquals(activity.getString(R.string.security_check_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(activity.getWindowStack().top());
    }

    @Test
    public void stepsAfterTheCheckShowSplashThenHome() {
        RollingActivity activity = TestApp.startRolling();
        // Clears the finished flag that the failed check set, so the later steps can still show
        // windows.
        ReflectionHelpers.setField(activity, "mFinished", false);
        final int[] splashFinished = {0};
        NotificationCenter.getInstance().register(notification -> splashFinished[0]++, NotificationIds.SPLASH_FINISHED);

        // The check itself is skipped by running the step it links to as next.
        StartupFlow.Step securityCheck = new SecurityStartup().createSteps();
        StartupFlow.Step afterCheck = ReflectionHelpers.getField(securityCheck, "next");
        afterCheck.execute();

        WindowStack stack = activity.getWindowStack();
        // Home is on the stack at once, though the controller still reports the splash as its
        // current window.
        assertTrue(stack.top() instanceof RollingHomeWindow);
        assertTrue(RollingController.getInstance().getCurrentWindow() instanceof SplashWindow);
        // After 1.6 s the splash has finished once; 0.6 s later home is current and is the only
        // window on the stack.
        TestApp.idle(1600);
        assertEquals(1, splashFinished[0]);
        TestApp.idle(600);
        assertSame(stack.top(), RollingController.getInstance().getCurrentWindow());
        assertEquals(1, stack.getChildCount());
        // The 4 s fallback was cancelled, so no second DELAYED_START finishes the splash again.
        TestApp.idle(4000);
        assertEquals(1, splashFinished[0]);
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingThenFinishes() {
        RollingActivity activity = TestApp.showHome();
        RollingHomeWindow home = (RollingHomeWindow) activity.getWindowStack().top();
        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        home.findViewById(R.id.main_window_user_settings).performClick();
        // Advances frames for 1 s so the drawer animation completes before its state is read.
        TestApp.frames(activity, 1000);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back only closes the drawer.
        pressBack(activity);
        TestApp.frames(activity, 1000);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // The second back shows the rate dialog instead of finishing; its positive button starts a
        // VIEW intent for this package's market details page.
        pressBack(activity);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        assertFalse(activity.isFinishing());
        rate.findViewById(BaseDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(500);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // Within 20 minutes of the last rating prompt, back finishes at once.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogExitFinishes() {
        RollingActivity activity = TestApp.showHome();
        pressBack(activity);
        Dialog rate = ShadowDialog.getLatestDialog();

        // The negative button closes the dialog and finishes the activity.
        rate.findViewById(BaseDialog.BUTTON_NEGATIVE).performClick();

        assertFalse(rate.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedWindowsGetTheirStatesAndBackPopsThem() {
        RollingActivity activity = TestApp.showHome();
        WindowStack stack = activity.getWindowStack();
        RecordingWindow first = new RecordingWindow(activity, RollingController.getInstance());
        RecordingWindow second = new RecordingWindow(activity, RollingController.getInstance());

        // Each push records 1 and 12 on the new window and 4 on the one beneath it. Back then
        // records 4 and 13 on the popped window and 2 on the one uncovered.
        stack.push(first, true);
        stack.push(second, true);
        assertEquals(Arrays.asList(1, 12, 4), first.states);
        assertEquals(Arrays.asList(1, 12), second.states);

        pressBack(activity);
        assertEquals(Arrays.asList(1, 12, 4, 13), second.states);
        assertEquals(Arrays.asList(1, 12, 4, 2), first.states);
        assertSame(first, stack.top());
    }

    @Test
    public void settingsOpensOnceAndBackReturnsHome() {
        RollingActivity activity = TestApp.showHome();
        WindowStack stack = activity.getWindowStack();
        RollingHomeWindow home = (RollingHomeWindow) stack.top();

        // Sending SHOW_SETTINGS twice still leaves only one settings page above home.
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        assertTrue(stack.top() instanceof SettingsPage);
        assertEquals(2, stack.getChildCount());

        // Back pops the page and makes home current for the controller as well.
        pressBack(activity);
        assertSame(home, stack.top());
        assertSame(home, RollingController.getInstance().getCurrentWindow());
        assertFalse(activity.isFinishing());
    }

    static void pressBack(RollingActivity activity) {
        // Sends a full press, down then up, and idles 500 ms so that dialogs and pops posted by it
        // have run when the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle(500);
    }

    /**
     * Calls BaseWindow first so its own state handling still runs, then appends the code.
     */
    private static class RecordingWindow extends BaseWindow {
        final List<Integer> states = new ArrayList<>();

        RecordingWindow(Context context, WindowCallbacks callbacks) {
            super(context, callbacks);
        }

        @Override
        protected void onStateChanged(int state) {
            super.onStateChanged(state);
            states.add(state);
        }
    }
}
