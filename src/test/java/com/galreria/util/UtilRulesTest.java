/*
 * Pins small utility rules. The device id in Preferences survives a second AppEnvironment.init,
 * and get returns the default for unset keys. Emptiness means null or length zero, and a missing
 * resource string is null. ToastUtils ignores null and defers calls made off the main thread.
 */
package com.galreria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.device.AppEnvironment;
import com.galreria.framework.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Preferences, StringUtils, ResourceUtils and ToastUtils as their callers rely on them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void deviceIdIsStoredOnceAndKept() {
        // The application's start stored the id; a second start reads it back unchanged.
        String id = Preferences.getString("UUid", null);
        assertTrue(StringUtils.isNotEmpty(id));
        // Running init again must not replace the stored id.
        AppEnvironment.init(ActivityStack.getAppContext());
        assertEquals(id, Preferences.getString("UUid", null));

        Preferences.putString("k", "v");
        assertEquals("v", Preferences.getString("k", "def"));
        assertEquals("def", Preferences.getString("missing", "def"));
    }

    @Test
    public void emptyMeansNullOrNoCharacters() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // No trimming is done, so a single space is not empty.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isNotEmpty("a"));
        assertFalse(StringUtils.isNotEmpty(null));
    }

    @Test
    public void missingStringIsNullAndNullToastShowsNothing() throws InterruptedException {
        // An id absent from the resources yields null instead of an exception.
        assertNull(ResourceUtils.getString(0x7f0fffff));
        assertEquals("Cancel", ResourceUtils.getString(R.string.cancel));

        // The cast selects the CharSequence overload rather than the resource-id one.
        ToastUtils.show((CharSequence) null);
        assertEquals(0, ShadowToast.shownToastCount());

        // Off the main thread the toast waits for it.
        Thread worker = new Thread(() -> ToastUtils.show(R.string.cancel));
        worker.start();
        // join ensures show has returned before counting, so the zero proves the toast is queued,
        // not shown. Idling the main thread then shows it.
        worker.join();
        assertEquals(0, ShadowToast.shownToastCount());
        TestApp.idle(10);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
    }
}
