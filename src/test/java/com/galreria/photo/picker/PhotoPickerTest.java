/*
 * Robolectric tests of the photo picker and preview, driven through the message bus. start writes
 * four 8x8 PNGs in the cache directory, registers them in the fake media store under two album
 * ids, and grants or denies storage read. START_PICKER messages carry a PickerConfig whose
 * callback appends each selection handed back to results, which tests compare with paths. Helpers
 * tap grid cells, read album rows and search view trees by a predicate; send idles after each
 * message so the window it opens is on the stack when checked.
 */
package com.galreria.photo.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.TestApp;
import com.galreria.framework.AbstractWindow;
import com.galreria.framework.MessageBus;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.RequestCodes;
import com.galreria.funny.rolling.RollingActivity;
import com.galreria.funny.rolling.RollingHomeWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Picking photos (grid, limits, albums, permission) and previewing them, on MediaStore rows and
 * image files made by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Album ids given to the fake media store; start names each photo's folder Camera or Screens
     * after them.
     */
    private static final int CAMERA = 11, SCREENS = 22;

    private RollingActivity activity;
    /**
     * Absolute paths of the four photos, in the order start made them.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * One entry for each selection the picker hands back through the config callback.
     */
    private final List<ArrayList<PhotoItem>> results = new ArrayList<>();

    @Test
    public void pickSeveralHonoursTheLimitsAndHandsBackThePaths() throws IOException {
        start(true);
        PickerPage page = openPicker(2, 2);
        GridView grid = page.findViewById(R.id.photo_picker_grid_view);
        // All four photos have cells, and position 0 is the first path start made.
        assertEquals(4, grid.getChildCount());
        assertEquals(paths.get(0), ((PhotoItem) grid.getItemAtPosition(0)).path);

        // With a maximum of 2, a third tap is refused with a toast and the count stays at 2.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals("You can pick at most 2 photos.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) page.findViewById(R.id.photo_picker_selected_num)).getText());

        // Untapping position 1 leaves one pick, below the minimum of 2, so send is refused and no
        // result arrives.
        tap(grid, 1);
        page.findViewById(R.id.photo_picker_send).performClick();
        assertEquals("Please pick at least 2 photos.", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // Picking position 3 makes two; send hands back paths 0 then 3 and closes the picker back
        // to home.
        tap(grid, 3);
        page.findViewById(R.id.photo_picker_send).performClick();
        TestApp.idle(500);
        assertEquals(Arrays.asList(paths.get(0), paths.get(3)),
                Arrays.asList(results.get(0).get(0).path, results.get(0).get(1).path));
        assertTrue(activity.getWindowStack().top() instanceof RollingHomeWindow);
    }

    @Test
    public void deniedStorageShowsTheToastAndAGrantOpensThePicker() throws IOException {
        start(false);
        // A denial shows the permission toast and leaves the picker closed; a second request,
        // granted this time, opens it.
        Intent ask = askForStorage();
        answer(ask, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.permission_external_storage), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getWindowStack().top() instanceof PickerPage);

        ask = askForStorage();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(ask, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.getWindowStack().top() instanceof PickerPage);
    }

    @Test
    public void albumDialogListsCountsAndRefillsTheGrid() throws IOException {
        start(true);
        PickerPage page = openPicker(1, 1);
        page.findViewById(R.id.photo_picker_select_album).performClick();
        TestApp.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The album list reads All photos 4, Camera 3 and Screens 1, following the ids given in
        // start.
        ListView albums = find(dialog.getWindow().getDecorView(), ListView.class::isInstance);
        assertEquals(Arrays.asList("All photos 4", "Camera 3", "Screens 1"),
                Arrays.asList(row(albums, 0), row(albums, 1), row(albums, 2)));

        // Choosing Screens closes the dialog and leaves one photo in the grid, path 1.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        TestApp.idle(500);
        assertFalse(dialog.isShowing());
        GridView grid = page.findViewById(R.id.photo_picker_grid_view);
        assertEquals(1, grid.getCount());
        assertEquals(paths.get(1), ((PhotoItem) grid.getItemAtPosition(0)).path);

        // One photo at most: a tap hands it back at once.
        tap(grid, 0);
        TestApp.idle(500);
        assertEquals(paths.get(1), results.get(0).get(0).path);
        // Searching the whole window stack finds no PickerPage once the picker has closed.
        assertNull(find(activity.getWindowStack(), PickerPage.class::isInstance));
    }

    @Test
    public void aRecycledCellShowsItsNewPhotoAndCloseShutsThePicker() throws IOException {
        start(true);
        PickerPage page = openPicker(1, 1);
        GridView grid = page.findViewById(R.id.photo_picker_grid_view);
        // Bitmap of the cell first bound to position 1; it is the expected result of the rebinding
        // below.
        Bitmap second = shown(grid.getChildAt(1));
        // The grid hands cell 0 back for position 1, whose thumbnail is cached by now.
        assertSame(second, shown(grid.getAdapter().getView(1, grid.getChildAt(0), grid)));

        // CLOSE_PICKER carries no data and returns to home.
        send(MessageCodes.CLOSE_PICKER, null, 0);
        assertTrue(activity.getWindowStack().top() instanceof RollingHomeWindow);
    }

    @Test
    public void previewPagesThroughTheSelection() throws IOException {
        start(true);
        // Three PhotoItems with only their path set, passed to SHOW_PREVIEW.
        ArrayList<PhotoItem> items = new ArrayList<>();
        for (String path : paths.subList(0, 3)) {
            PhotoItem item = new PhotoItem();
            item.path = path;
            items.add(item);
        }
        send(MessageCodes.SHOW_PREVIEW, new PreviewData(items), 0);
        AbstractWindow top = activity.getWindowStack().top();
        assertTrue(top instanceof PreviewPage);
        ViewPager pager = find(top, ViewPager.class::isInstance);
        assertEquals(3, pager.getAdapter().getCount());
        // The title counts from 1, so page index 2 reads Preview 3/3.
        assertNotNull(find(top, title("Preview 1/3")));

        pager.setCurrentItem(2, false);
        TestApp.idle(500);
        assertNotNull(find(top, title("Preview 3/3")));
    }

    /**
     * Home behind the security check, four photos in two albums (newest first: Camera, Screens,
     * Camera, Camera), storage permission granted or not.
     */
    private void start(boolean granted) throws IOException {
        activity = TestApp.showHome();
        TestApp.MediaImages media = TestApp.MediaImages.install();
        // Photos p0, p2 and p3 go in the Camera folder and p1 in Screens, which gives Camera 3
        // photos and Screens 1.
        int[] albums = {CAMERA, SCREENS, CAMERA, CAMERA};
        for (int i = 0; i < albums.length; i++) {
            File file = new File(activity.getCacheDir(), (albums[i] == CAMERA ? "Camera" : "Screens") + "/p" + i + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
            // Registered under the absolute path, the same string the picker hands back and the
            // tests compare.
            media.add(file.getAbsolutePath(), albums[i]);
        }
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(permission);
        }
    }

    /**
     * START_PICKER without the permission asks for it and opens nothing yet.
     */
    private Intent askForStorage() {
        // Cleared so that getNextStartedActivity returns the intent started by this request and
        // not an older one.
        shadowOf(activity).clearNextStartedActivities();
        send(MessageCodes.START_PICKER, config(1, 1), 0);
        assertFalse(activity.getWindowStack().top() instanceof PickerPage);
        // The request code and the single requested permission are checked before the started
        // intent is returned for answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RequestCodes.PERMISSION_STORAGE, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The system's permission screen answers, as Android delivers it (onRequestPermissionsResult).
     */
    private void answer(Intent ask, int result) {
        // The reply carries names and grants as matching extra arrays; receiveResult delivers it
        // against the intent that was started.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, data);
        TestApp.idle(500);
    }

    private PickerPage openPicker(int max, int min) {
        // Waits until the grid holds all four items, then idles 500 ms more before returning the
        // page.
        send(MessageCodes.START_PICKER, config(max, min), 0);
        final PickerPage page = (PickerPage) activity.getWindowStack().top();
        final GridView grid = page.findViewById(R.id.photo_picker_grid_view);
        TestApp.waitFor(() -> grid.getCount() == 4);
        TestApp.idle(500);
        return page;
    }

    private PickerConfig config(int max, int min) {
        PickerConfig config = new PickerConfig();
        // maxCount caps the picks and minCount is the least send accepts; with 1 and 1, a single
        // tap hands the photo back at once.
        config.maxCount = max;
        config.minCount = min;
        config.callback = results::add;
        return config;
    }

    private static void send(int code, Object obj, int arg1) {
        // Idles after sending so any window the message opens is on the stack when the caller
        // looks.
        Message message = Message.obtain(null, code, arg1, 0, obj);
        MessageBus.getInstance().send(message);
        TestApp.idle(500);
    }

    private static void tap(GridView grid, int position) {
        // Turns the adapter position into a child index, since the grid has children only for
        // visible positions.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        cell.findViewById(R.id.photo_picker_mask_view).performClick();
    }

    private static Bitmap shown(View cell) {
        ImageView image = cell.findViewById(R.id.photo_picker_image_view);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static String row(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        // Child 1 is the album name and child 2 its count, joined as in Camera 3.
        return ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText();
    }

    private static Predicate<View> title(String text) {
        // contentEquals compares the shown CharSequence without needing it to be a String.
        return view -> view instanceof TextView && text.contentEquals(((TextView) view).getText());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
