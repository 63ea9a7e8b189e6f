/*
 * Checks that the privacy entry in the home drawer and the third row of the settings window both
 * start the same activity. That activity is a view intent whose data is the policy page address
 * and whose title extra is the privacy_policy string. Each path idles half a second so that posted
 * messages reach the controller before the shadow's next started activity is read.
 */
package com.galreria.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.rolling.RollingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Privacy policy from the home drawer and from the settings row (utilities job 2):
 * SHOW_PRIVACY_POLICY -> PRIVACY_POLICY_PAGE -> CommonController's ACTION_VIEW.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void drawerAndSettingsRowOpenThePrivacyPage() {
        RollingActivity activity = TestApp.showHome();
        NavigationView nav = activity.getWindowStack().top().findViewById(R.id.home_navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        TestApp.idle(500);
        assertPrivacyPage(activity, shadowOf(activity).getNextStartedActivity());

        // The settings window is pushed by message and becomes the stack top; row index 2 in it is
        // the privacy entry.
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        TestApp.settingsRow(activity.getWindowStack().top(), 2).performClick();
        TestApp.idle(500);
        assertPrivacyPage(activity, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Shared checks that hold both paths to one intent shape: the action, the page address and the
     * title extra.
     */
    private static void assertPrivacyPage(RollingActivity activity, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.appmaker.example/privacy-policy/", intent.getDataString());
        assertEquals(activity.getString(R.string.privacy_policy), intent.getStringExtra(Intent.EXTRA_TITLE));
    }
}
