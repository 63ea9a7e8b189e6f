/*
 * Checks two behaviours. The drawer's Rate item starts an ACTION_VIEW on the market URI of this
 * package. saveBitmap writes an image file, choosing PNG or JPEG by its boolean, and returns the
 * written path or null. The saved files are checked by their leading bytes through head.
 */
package com.galreria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.funny.rolling.RollingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Rate in the home drawer (utilities job 3) and the bitmap saving that icons and backgrounds use.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void drawerRateOpensTheStorePageOfThisPackage() {
        RollingActivity activity = TestApp.showHome();
        // The navigation view is looked up in the top window of the activity's window stack.
        NavigationView nav = activity.getWindowStack().top().findViewById(R.id.home_navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        TestApp.idle(500);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.funnylaucher.laucherprank.rollingicon.sensorlaucher",
                store.getDataString());
    }

    @Test
    public void saveBitmapCreatesParentDirsAndWritesPngOrJpeg() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String png = temp.getRoot() + "/photo/icons/a.png";
        String jpg = temp.getRoot() + "/bg/bg.jpg";

        // Neither photo/icons nor bg exists beforehand, so a returned path shows that saveBitmap
        // made the parent folders.
        assertEquals(png, AppUtils.saveBitmap(bitmap, png, true));
        assertEquals(jpg, AppUtils.saveBitmap(bitmap, jpg, false));

        // A PNG file starts with 0x89 followed by PNG, and a JPEG starts with the FF D8
        // start-of-image marker, so true gave PNG and false gave JPEG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head(png, 4));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(jpg, 2));
        // A path that cannot be a file (its parent is a file) gives null.
        assertEquals(null, AppUtils.saveBitmap(bitmap, png + "/x.png", true));
    }

    /**
     * A single read may return fewer than n bytes, and copyOf trims the array to the count read.
     * An empty file makes read return -1, and copyOf then throws.
     */
    private static byte[] head(String path, int n) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            byte[] bytes = new byte[n];
            return Arrays.copyOf(bytes, in.read(bytes));
        }
    }
}
