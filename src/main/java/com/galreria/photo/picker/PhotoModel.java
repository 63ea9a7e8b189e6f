package com.galreria.photo.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The photos on the device (MediaStore images), newest first and grouped by album (bucket), and
 * the picker's selection in the order it was made. Loads run off the main thread; everything else
 * runs on it.
 */
public class PhotoModel {
    private static final String TAG = "PhotoModel";
    /**
     * MediaStore sends bursts of changes while scanning; one reload follows the last of them.
     */
    private static final long RELOAD_DELAY = 300;

    public interface ModelListener {
        /**
         * The photos were reloaded after a MediaStore change.
         */
        void onRefresh();
    }

    public interface LoadCallback {
        void onLoaded();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every photo, newest first, with path and albumId only.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    /**
     * Selected photos keyed by path, in selection order.
     */
    private final LinkedHashMap<String, PhotoItem> selected = new LinkedHashMap<>();
    private final ArrayList<ModelListener> listeners = new ArrayList<>();
    private ContentResolver observedResolver;
    private ContentObserver observer;
    private boolean destroyed;

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (observedResolver != null) {
                loadFrom(observedResolver, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        for (ModelListener listener : new ArrayList<>(listeners)) {
                            listener.onRefresh();
                        }
                    }
                });
            }
        }
    };

    /**
     * Reads the photos off the main thread, then calls back on the main thread.
     */
    public void load(Context context, LoadCallback callback) {
        loadFrom(context.getContentResolver(), callback);
    }

    private void loadFrom(final ContentResolver resolver, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PhotoItem> result = queryMediaStore(resolver);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is delivered to a page that is gone.
                        if (destroyed) {
                            return;
                        }
                        photos = result;
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static ArrayList<PhotoItem> queryMediaStore(ContentResolver resolver) {
        ArrayList<PhotoItem> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, order);
            if (cursor != null) {
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    PhotoItem item = new PhotoItem();
                    item.path = path;
                    item.albumId = cursor.getInt(albumIndex);
                    result.add(item);
                }
            }
        } catch (RuntimeException e) {
            // For example a SecurityException without the storage permission: no photos.
            Log.w(TAG, "cannot read the photos", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * New items for the photos of one album (0: all photos), newest first, ticked when selected.
     */
    public ArrayList<PhotoItem> queryPhotos(Context context, int albumId) {
        ArrayList<PhotoItem> result = new ArrayList<>();
        for (PhotoItem photo : photos) {
            if (albumId == 0 || photo.albumId == albumId) {
                PhotoItem item = new PhotoItem();
                item.path = photo.path;
                item.albumId = photo.albumId;
                item.checked = selected.containsKey(photo.path);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * One item per album, its newest photo as the cover, albums with newer photos first.
     */
    public ArrayList<PhotoItem> queryAlbums(Context context) {
        ArrayList<PhotoItem> result = new ArrayList<>();
        LinkedHashMap<Integer, PhotoItem> albums = new LinkedHashMap<>();
        for (PhotoItem photo : photos) {
            if (!albums.containsKey(photo.albumId)) {
                PhotoItem album = new PhotoItem();
                album.path = photo.path;
                album.albumId = photo.albumId;
                albums.put(photo.albumId, album);
            }
        }
        result.addAll(albums.values());
        return result;
    }

    /**
     * The number of photos in an album (0: all photos).
     */
    public int getPhotoCount(int albumId) {
        if (albumId == 0) {
            return photos.size();
        }
        int count = 0;
        for (PhotoItem photo : photos) {
            if (photo.albumId == albumId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the item at the end of the selection unless its path is already selected.
     *
     * @param notify whether the listeners are told to refresh
     */
    public void select(Context context, PhotoItem item, boolean notify) {
        if (item == null || item.path == null) {
            return;
        }
        if (!selected.containsKey(item.path)) {
            selected.put(item.path, item);
        }
        if (notify) {
            notifyRefresh();
        }
    }

    /**
     * @param notify whether the listeners are told to refresh
     */
    public void unselect(Context context, PhotoItem item, boolean notify) {
        if (item == null || item.path == null) {
            return;
        }
        selected.remove(item.path);
        if (notify) {
            notifyRefresh();
        }
    }

    /**
     * A new list of the selected items, in selection order.
     */
    public ArrayList<PhotoItem> getSelectedItems(Context context) {
        return new ArrayList<>(selected.values());
    }

    private void notifyRefresh() {
        for (ModelListener listener : new ArrayList<>(listeners)) {
            listener.onRefresh();
        }
    }

    public void addListener(ModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts watching MediaStore: a change reloads the photos and then tells the listeners.
     */
    public void onResume(Context context) {
        if (observer != null || destroyed) {
            return;
        }
        observedResolver = context.getContentResolver();
        observer = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                mainHandler.removeCallbacks(reloadTask);
                mainHandler.postDelayed(reloadTask, RELOAD_DELAY);
            }
        };
        try {
            observedResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true, observer);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot watch the photos", e);
            observer = null;
        }
    }

    /**
     * Stops watching, and drops loads still under way.
     */
    public void onDestroy(Context context) {
        destroyed = true;
        mainHandler.removeCallbacks(reloadTask);
        if (observer != null) {
            observedResolver.unregisterContentObserver(observer);
            observer = null;
        }
        observedResolver = null;
    }
}
