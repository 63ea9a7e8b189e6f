/*
 * Runs Robolectric tests against the ad layer reached through the AppAdsManager singleton. The
 * first test opens the home screen. It checks the banner placed in the main window's ad slot, and
 * the interstitial state of the AdMob manager, which it reads by reflection. The second test
 * replaces that manager with a subclass that records calls. It then drives pause and resume
 * through Instrumentation and checks the order in which the manager's lifecycle hooks run.
 */
package com.galreria.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.rolling.RollingActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads through the no-fill stand-in: the home banner, the interstitial of the first resume, and the
 * activity's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void noFillHidesTheHomeBannerAndMarksTheInterstitialFailed() {
        RollingActivity activity = TestApp.showHome();

        FrameLayout slot = activity.findViewById(R.id.main_window_ad_container);
        // The slot must hold exactly one child, the banner wrapper, whose own first child is the
        // AdMob view; with no ad filled the wrapper is expected to stay GONE.
        assertEquals(1, slot.getChildCount());
        AppBannerAdsView banner = (AppBannerAdsView) slot.getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());

        // The private field is read by reflection because it is not exposed; after the home
        // screen's load the test expects interstitialFailed to be set.
        AdsBaseManager admob = ReflectionHelpers.getField(AppAdsManager.getInstance(), "admobManager");
        assertTrue(admob instanceof AdsAdmobManager);
        assertTrue(admob.interstitialFailed);
    }

    @Test
    public void resumeStopsAndPauseResumesTheManager() {
        RollingActivity activity = TestApp.showHome();
        final List<String> calls = new ArrayList<>();
        // The replacement manager records only stop and resume; its other overrides do nothing, so
        // no ad loading or view creation runs during the lifecycle calls.
        ReflectionHelpers.setField(AppAdsManager.getInstance(), "admobManager", new AdsBaseManager(activity, false) {
            public void init() {
            }

            protected void stop() {
                calls.add("stop");
            }

            protected void resume() {
                calls.add("resume");
            }

            public void loadAd(AppAdsInfo info) {
            }

            public void showAd(AppAdsInfo info) {
            }

            public AppBannerAdsView createBannerView(ViewGroup container, ViewGroup.LayoutParams params) {
                return null;
            }
        });

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // Idling lets posted work run before the check; the expected order shows that pausing the
        // activity leads to the manager's resume() and resuming it leads to stop().
        TestApp.idle(500);
        assertEquals(Arrays.asList("resume", "stop"), calls);
    }
}
