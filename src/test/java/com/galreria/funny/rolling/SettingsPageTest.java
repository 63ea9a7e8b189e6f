/*
 * Robolectric tests of the settings window. Choosing an icon size stores its type and broadcasts
 * icon_size_changed, and the wallpaper touch row toggles its preference. The background row picks
 * a photo, then edits it into bg/bg.jpg under the storage root. The size types are mapped to
 * pixels. Views are found with AppIconPageTest.find, and broadcasts are counted with its
 * broadcasts helper.
 */
package com.galreria.funny.rolling;

import static com.galreria.funny.rolling.AppIconPageTest.broadcasts;
import static com.galreria.funny.rolling.AppIconPageTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.ui.RadioGroupView;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.widget.BackgroundPicker;
import com.galreria.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * The settings window (home button rolling_settings) and the icon size types it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void iconSizeAndWallpaperTouchAreSavedAndSent() {
        RollingActivity activity = TestApp.showHome();
        activity.getWindowStack().top().findViewById(R.id.rolling_settings).performClick();
        TestApp.idle(500);
        SettingsPage page = (SettingsPage) activity.getWindowStack().top();

        // The third radio stores type 3 and sends a single broadcast.
        find(page, RadioGroupView.class).getChildAt(2).performClick();
        assertEquals(3, FunnyPrefs.getIconSizeType(activity));
        assertEquals(1, broadcasts(activity, "icon_size_changed"));

        // The switch starts on; a click on its row, two levels up rather than on the switch
        // itself, turns touch off.
        assertTrue(find(page, Switch.class).isChecked());
        ((ViewGroup) find(page, Switch.class).getParent().getParent()).performClick();
        assertFalse(FunnyPrefs.isWallpaperEnabled(activity));
        assertEquals(1, broadcasts(activity, "touch_enable_changed"));
    }

    @Test
    public void backgroundIsPickedThenEditedIntoBgJpg() throws IOException {
        RollingActivity activity = TestApp.showHome();
        String photo = PhotoIconsTest.photo(activity, "bg.jpg", 60);
        // One 60x30 photo in the fake media store, plus read permission, so the picker can list
        // it.
        TestApp.MediaImages.install().add(photo, 1);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        SettingsPage page = (SettingsPage) activity.getWindowStack().top();
        BackgroundPicker row = find(page, BackgroundPicker.class);

        // The row opens the picker; after one tap on its only photo, the settings page is back on
        // top with that photo as the background.
        row.performClick();
        TestApp.waitFor(() -> PhotoIconsTest.pickerPhoto(activity, 0) != null);
        PhotoIconsTest.pickerPhoto(activity, 0).performClick();
        TestApp.idle(500);
        assertTrue(activity.getWindowStack().top() == page);
        assertEquals(photo, FunnyPrefs.getBackgroundPath(activity));
        assertEquals(1, broadcasts(activity, "background_changed"));

        // The row's buttons: clear, edit, pick.
        row.getChildAt(3).performClick();
        TestApp.idle(500);
        assertTrue(activity.getWindowStack().top() instanceof BackgroundEditPage);
        activity.getWindowStack().top().findViewById(R.id.bg_edit_ok_bt).performClick();
        TestApp.idle(500);

        // The edited copy replaces the picked photo as the background path and sends a second
        // background_changed.
        String bg = StoragePaths.getInstance().getRootPath() + "/bg/bg.jpg";
        assertTrue(new File(bg).exists());
        assertEquals(bg, FunnyPrefs.getBackgroundPath(activity));
        assertEquals(2, broadcasts(activity, "background_changed"));
        assertTrue(activity.getWindowStack().top() == page);
    }

    /**
     * The window shows the stored type; reselecting it stores and sends nothing. Types 1 and 3
     * are the small and big sizes, any other the middle one.
     */
    @Test
    public void storedSizeTypeIsShownAndTypesMapToSizes() {
        RollingActivity activity = TestApp.showHome();
        // Type 1 is stored before the page opens, so the first radio shows checked, and clicking
        // it again broadcasts nothing.
        FunnyPrefs.setIconSizeType(activity, 1);
        TestApp.send(MessageCodes.SHOW_SETTINGS);
        RadioGroupView sizes = find(activity.getWindowStack().top(), RadioGroupView.class);

        assertTrue(((RadioButton) sizes.getChildAt(0)).isChecked());
        sizes.getChildAt(0).performClick();
        assertEquals(0, broadcasts(activity, "icon_size_changed"));

        // Types 1, 2 and 3 give 35, 50 and 70 px, and 0 falls back to 50; getIconSizePx reads the
        // stored type 1 as 35.
        assertEquals(35, FunnyPrefs.getIconSizeForType(activity, 1));
        assertEquals(50, FunnyPrefs.getIconSizeForType(activity, 2));
        assertEquals(70, FunnyPrefs.getIconSizeForType(activity, 3));
        assertEquals(50, FunnyPrefs.getIconSizeForType(activity, 0));
        assertEquals(35, FunnyPrefs.getIconSizePx(activity));
        // Clearing the funny preferences file drops the stored type, so the size falls back to 50.
        activity.getSharedPreferences("funny", 0).edit().clear().commit();
        assertEquals(50, FunnyPrefs.getIconSizePx(activity));
    }
}
