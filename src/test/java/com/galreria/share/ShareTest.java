/*
 * Drives both share flows on a Robolectric activity. Each test registers ACTION_SEND receivers
 * with the shadow package manager, then starts sharing either from the home drawer or by posting
 * MSG_SHARE_INTENT on the MessageBus. It reads the dialogs back through
 * ShadowDialog.getLatestDialog. choose checks the list dialog's labels, taps a row and returns the
 * started intent for inspection, and find walks a view tree both to locate a view and to collect
 * TextView texts.
 */
package com.galreria.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.rolling.RollingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Sharing the app from the home drawer, and sharing a built intent, to apps the test installs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareAppShowsThePanelWhoseMoreListsEveryTarget() {
        RollingActivity activity = TestApp.showHome();
        installSender(activity, "com.whatsapp", "WhatsApp");
        installSender(activity, "com.twitter.android", "Twitter");
        installSender(activity, "org.example.notes", "Notes");

        NavigationView navigation = activity.findViewById(R.id.home_navigation_view);
        // Triggers the drawer's share item as a tap would, so the panel it opens becomes the
        // latest dialog.
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        TestApp.idle(500);
        Dialog panel = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // A predicate that never matches makes find walk the whole tree and return null, so here
        // it only collects every TextView's text in tree order. Notes is installed but absent from
        // this list, so it is reachable only through More.
        find(panel.getWindow().getDecorView(), view -> false, texts);
        assertEquals(Arrays.asList("Share", "WhatsApp", "Twitter", "More"), texts);

        View more = find(panel.getWindow().getDecorView(),
                view -> view instanceof TextView && "More".contentEquals(((TextView) view).getText()), new ArrayList<>());
        ((View) more.getParent()).performClick();
        TestApp.idle(500);
        assertFalse(panel.isShowing());
        Intent sent = choose(activity, Arrays.asList("WhatsApp", "Twitter", "Notes"), 2);

        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.notes", sent.getComponent().getPackageName());
        assertEquals("org.example.notes.Share", sent.getComponent().getClassName());
        assertEquals("text/plain", sent.getType());
        assertEquals("Try Rolling Icons, icons that roll as you tilt your phone: market://details?id="
                + activity.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharedIntentWithOneWhitelistedAppGoesToTheDialog() {
        RollingActivity activity = TestApp.showHome();
        installSender(activity, "com.whatsapp", "WhatsApp");
        installSender(activity, "org.example.notes", "Notes");

        Intent built = ShareIntentBuilder.create().setContent("Look").setUrl("http://example.org")
                .setMimeType("text/plain").addImage("/sdcard/look.png").build();
        MessageBus.getInstance().send(Message.obtain(null, MessageCodes.MSG_SHARE_INTENT, built));
        TestApp.idle(500);
        // No panel here: choose asserts that a ShareDialog already lists both installed receivers.
        Intent sent = choose(activity, Arrays.asList("WhatsApp", "Notes"), 0);

        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        // Content and URL reach EXTRA_TEXT joined by one space, and the image path arrives as a
        // file Uri in EXTRA_STREAM.
        assertEquals("Look http://example.org", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Uri.fromFile(new File("/sdcard/look.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Checks that the share dialog lists the labels, taps the row and returns the intent started.
     */
    private static Intent choose(RollingActivity activity, List<String> labels, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class::isInstance, new ArrayList<>());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is a ShareTarget, and in both tests the expected labels follow install
            // order.
            shown.add(((ShareTarget) list.getItemAtPosition(i)).label);
        }
        assertEquals(labels, shown);

        // Clearing earlier starts makes getNextStartedActivity below return only what this click
        // starts, or null if it starts nothing.
        shadowOf(activity).clearNextStartedActivities();
        // getChildAt counts from the first visible row, so the child matches position only while
        // the list shows its top.
        list.performItemClick(list.getChildAt(position), position, position);
        TestApp.idle(500);
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An installed app whose activity pkg.Share takes ACTION_SEND of text/plain.
     */
    private static void installSender(RollingActivity activity, String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.exported = true;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // nonLocalizedLabel makes ResolveInfo.loadLabel return this text without a resource
        // lookup, so it is the label the dialogs show.
        info.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> test, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (test.test(view)) {
            return (T) view;
        }
        // Views that are not groups skip the loop, and a match in one child stops the walk of the
        // later ones.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), test, texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
