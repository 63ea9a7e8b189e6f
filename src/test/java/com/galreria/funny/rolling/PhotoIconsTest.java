/*
 * Robolectric tests of the photo icon window, reached from the home window. Photos are written as
 * JPEGs, registered in a fake media store, picked, turned into icon files in the photo directory
 * and recorded in the icon database, then edited, deleted and reloaded. Helpers make photo files,
 * save database rows with 1x1 icon files directly, read rows back, and find recycler cells by the
 * MediaItem tagged on their delete button. Each test shows home first, because savePhoto and
 * storedPhotos use the activity field.
 */
package com.galreria.funny.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.AppResources;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.IconDatabase;
import com.galreria.funny.model.MediaItem;
import com.galreria.photo.picker.PickerPage;
import com.galreria.util.AsyncTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo icon window (home button rolling_photo_icon) and the rules its icons rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIconsTest {

    /**
     * Set by each test from TestApp.showHome; savePhoto and storedPhotos pass it to IconDatabase,
     * so they may only run after that.
     */
    private RollingActivity activity;

    /**
     * Runs before each test so that file counts start at zero; listFiles returns null when the
     * directory does not exist yet, and the loop condition covers that.
     */
    @Before
    public void clearPhotoDirectory() {
        // The storage root is kept for the whole run: earlier tests' icons may be there.
        File[] files = new File(RollingUtils.getPhotoDirectory()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void twoPickedPhotosBecomeRoundIconsAndRemovingOneDeletesIt() throws Exception {
        // Two 40x20 photos go into the fake media store, both in bucket 1, and read permission is
        // granted so the picker can list them.
        activity = TestApp.showHome();
        TestApp.MediaImages store = TestApp.MediaImages.install();
        List<String> photos = Arrays.asList(photo(activity, "a.jpg", 40), photo(activity, "b.jpg", 40));
        for (String photo : photos) {
            store.add(photo, 1);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Home's photo button opens the photo window; the idle lets it open before the top window
        // is cast.
        activity.getWindowStack().top().findViewById(R.id.rolling_photo_icon).performClick();
        TestApp.idle(500);
        RollingPhotoWindow window = (RollingPhotoWindow) activity.getWindowStack().top();
        // The empty-state add button starts the picker; waitFor holds until the grid has built a
        // second cell.
        window.findViewById(R.id.rolling_photo_empty_add_bt).performClick();
        TestApp.waitFor(() -> pickerPhoto(activity, 1) != null);
        // Both cells are selected, then send hands the two paths over to be turned into icons.
        pickerPhoto(activity, 0).performClick();
        pickerPhoto(activity, 1).performClick();
        activity.getWindowStack().top().findViewById(AppResources.id.photo_picker_send).performClick();
        // Icon files are named after uptimeMillis, which under Robolectric moves only with the main
        // looper: it stands still while the worker saves both, so the second needs a name of its own.
        File dir = new File(RollingUtils.getPhotoDirectory());
        // Polls on the test thread, up to 250 times 20 ms (about 5 s), for both icon files,
        // without advancing the main looper.
        for (int i = 0; i < 250 && (dir.list() == null || dir.list().length < 2); i++) {
            Thread.sleep(20);
        }
        RecyclerView list = window.findViewById(R.id.rolling_photo_recycler_view);
        // The file count and the database rows are checked separately, so the rows are awaited
        // too.
        TestApp.waitFor(() -> storedPhotos().size() == 2);

        List<MediaItem> stored = storedPhotos();
        assertEquals(2, stored.size());
        assertEquals(2, dir.list().length);
        // Each row's icon lies in the photo directory, points back to one of the picked photos,
        // and decodes as a 70x70 square.
        for (MediaItem item : stored) {
            assertTrue(item.path.startsWith(RollingUtils.getPhotoDirectory()));
            assertTrue(photos.contains(item.originalPath));
            assertIcon(item.path);
        }

        // Deleting the first cell removes its row and its file and leaves the other. The adapter
        // still reports 2 items, and no photo_icon_changed has been sent until back leaves the
        // window, which then sends exactly one.
        photoCell(list, stored.get(0).path).findViewById(R.id.photo_icon_item_delete).performClick();
        TestApp.waitFor(() -> storedPhotos().size() == 1);
        assertEquals(stored.get(1).path, storedPhotos().get(0).path);
        assertFalse(new File(stored.get(0).path).exists());
        assertTrue(new File(stored.get(1).path).exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, AppIconPageTest.broadcasts(activity, "photo_icon_changed"));

        AppIconPageTest.back(activity);
        assertEquals(1, AppIconPageTest.broadcasts(activity, "photo_icon_changed"));
    }

    @Test
    public void editingOpensTheOriginalPhotoAndSavesANewIcon() throws IOException {
        activity = TestApp.showHome();
        MediaItem item = savePhoto(photo(activity, "a.jpg", 40));

        TestApp.send(MessageCodes.SHOW_EDIT);
        RecyclerView list = activity.getWindowStack().top().findViewById(R.id.rolling_photo_recycler_view);
        TestApp.waitFor(() -> photoCell(list, item.path) != null);
        photoCell(list, item.path).findViewById(R.id.photo_icon_item_edit).performClick();
        TestApp.idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView shown = dialog.findViewById(R.id.photo_icon_edit_icon_view);
        // The dialog shows the original photo, not the 1x1 icon: a height of 20 is half the 40 px
        // width given to photo().
        assertEquals(20, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        dialog.findViewById(R.id.photo_icon_edit_ok_bt).performClick();
        boolean[] saved = {false};
        // An empty task with a completion callback acts as a marker; the test waits for its
        // callback before checking the dialog and the icon.
        AsyncTasks.execute(() -> { }, () -> saved[0] = true);
        TestApp.waitFor(() -> saved[0]);

        assertFalse(dialog.isShowing());
        assertIcon(item.path);
    }

    /**
     * Loading keeps, in stored order, the photos whose icon and source both exist, and forgets the
     * others.
     */
    @Test
    public void loadingDropsPhotosWhoseIconOrSourceIsGone() throws IOException {
        activity = TestApp.showHome();
        MediaItem kept1 = savePhoto(photo(activity, "a.jpg", 40));
        // Four stored photos; b then loses its icon file and c its source photo.
        MediaItem noIcon = savePhoto(photo(activity, "b.jpg", 40));
        MediaItem noSource = savePhoto(photo(activity, "c.jpg", 40));
        MediaItem kept2 = savePhoto(photo(activity, "d.jpg", 40));
        new File(noIcon.path).delete();
        new File(noSource.originalPath).delete();

        List<MediaItem> loaded = new ArrayList<>();
        // loadItems reports through its callback, and waitFor holds until the callback has filled
        // the list.
        FunnyPrefs.loadItems(activity, loaded::addAll);
        TestApp.waitFor(() -> !loaded.isEmpty());

        // Only a and d survive, in stored order, and the database itself now holds two rows, so
        // loading deleted the others rather than just skipping them.
        assertEquals(2, loaded.size());
        assertEquals(kept1.path, loaded.get(0).path);
        assertEquals(kept2.originalPath, loaded.get(1).originalPath);
        assertEquals(2, storedPhotos().size());
    }

    /**
     * Icons are made at the big type's 70 px (mdpi) with a 10 px padding and a corner of 12 per
     * 120 px, both scaled with the size and truncated.
     */
    @Test
    public void iconShapeScalesWithSize() {
        activity = TestApp.showHome();
        // The corner is size/10, truncated: 120 gives 12 and 50 gives 5. The padding is
        // size*10/70: 70 gives 10 and 35 gives 5.
        assertEquals(12, RollingUtils.scalePhotoIconCorner(120));
        assertEquals(5, RollingUtils.scalePhotoIconCorner(50));
        assertEquals(70, RollingUtils.getBigIconSize(activity));
        assertEquals(10, RollingUtils.scalePhotoIconPadding(activity, 70));
        assertEquals(5, RollingUtils.scalePhotoIconPadding(activity, 35));
    }

    /**
     * The photo picker's cell for a photo, once shown.
     */
    static View pickerPhoto(RollingActivity activity, int index) {
        // Returns null until the top window is the picker and its grid has more than index
        // children, so waitFor can poll it.
        View top = activity.getWindowStack().top();
        GridView grid = top instanceof PickerPage ? top.findViewById(AppResources.id.photo_picker_grid_view) : null;
        return grid == null || grid.getChildCount() <= index ? null
                : grid.getChildAt(index).findViewById(AppResources.id.photo_picker_mask_view);
    }

    /**
     * Only on-screen children are searched, so this returns null for a path whose cell is not
     * bound or not visible.
     */
    private static View photoCell(RecyclerView list, String path) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).findViewById(R.id.photo_icon_item_delete).getTag();
            if (tag instanceof MediaItem && path.equals(((MediaItem) tag).path)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A photo file of width x width/2 pixels.
     */
    static String photo(Context context, String name, int width) throws IOException {
        // Written into the app's files directory, replacing any earlier file of that name; width
        // 40 gives a 40x20 JPEG.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * A saved photo icon with a 1x1 icon file.
     */
    private MediaItem savePhoto(String photo) throws IOException {
        MediaItem item = new MediaItem();
        item.originalPath = photo;
        // The icon is named after the photo's file name plus .png, inside the photo directory that
        // loading and clearing use.
        item.path = RollingUtils.getPhotoDirectory() + new File(photo).getName() + ".png";
        item.selected = true;
        // The @Before step may have found no directory at all, so it is created here before
        // writing.
        new File(item.path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(item.path)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A new database handle for each write, closed afterwards; storedPhotos opens its own for
        // reads.
        IconDatabase db = new IconDatabase();
        db.savePhoto(activity, item);
        db.close();
        return item;
    }

    /**
     * Reads the rows straight from the database, apart from anything the window shows.
     */
    private List<MediaItem> storedPhotos() {
        IconDatabase db = new IconDatabase();
        List<MediaItem> items = db.loadPhotos(activity);
        db.close();
        return items;
    }

    /**
     * Icons are squares of the big size type. (Robolectric's legacy graphics draw no shapes, so
     * the round cut itself is not seen in the pixels.)
     */
    private void assertIcon(String path) {
        // decodeFile returns null for a missing or undecodable file, so the size checks then fail
        // with a NullPointerException.
        Bitmap icon = BitmapFactory.decodeFile(path);
        assertEquals(70, icon.getWidth());
        assertEquals(70, icon.getHeight());
    }
}
