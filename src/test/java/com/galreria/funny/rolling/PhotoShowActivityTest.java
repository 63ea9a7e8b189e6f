/*
 * Robolectric tests of the full-screen photo activity, which is built from an intent carrying the
 * photo path. A readable photo is shown at its own size and its button makes it the background; an
 * unreadable path makes the activity finish during create.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.model.FunnyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The full-screen photo (extra "photo_path", opened by a tap on a photo icon).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {

    @Test
    public void showsThePhotoAndItsButtonMakesItTheBackground() throws IOException {
        // A 60x30 JPEG, so a shown bitmap of 60 by 30 shows it was decoded unscaled.
        String photo = PhotoIconsTest.photo(RuntimeEnvironment.getApplication(), "shown.jpg", 60);
        PhotoShowActivity activity = show(photo).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo_show_photo_view)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(30, shown.getHeight());

        // The button stores the photo path as the background, broadcasts background_changed once
        // and shows the wallpaper toast.
        activity.findViewById(R.id.photo_show_wallpaper_bt).performClick();
        assertEquals(photo, FunnyPrefs.getBackgroundPath(activity));
        assertEquals(1, AppIconPageTest.broadcasts(activity, "background_changed"));
        assertEquals(activity.getString(R.string.preview_set_wallpaper_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPhotoFinishesAtOnce() {
        // Only create is run, and the activity is already finishing by then.
        PhotoShowActivity activity = show("/no/such/photo.jpg").create().get();

        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the activity with the photo_path extra but does not start it; each test runs the
     * lifecycle steps it needs.
     */
    private static ActivityController<PhotoShowActivity> show(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class);
        return Robolectric.buildActivity(PhotoShowActivity.class, intent.putExtra("photo_path", path));
    }
}
