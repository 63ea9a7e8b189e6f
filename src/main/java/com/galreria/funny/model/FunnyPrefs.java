/*
 * Stores small settings in the "funny" shared preferences and loads apps and media items, mostly
 * on AsyncTasks, returning results through callbacks. The load paths reconcile the launcher
 * activities the PackageManager reports with the rows kept in an IconDatabase: stored apps still
 * launchable are refreshed, vanished ones are cleared, and on first use up to 24 apps are
 * preselected. Media items are kept only while both of their files exist. Each background step
 * opens its own IconDatabase and closes it when done. Result lists are created before the task and
 * handed to the callback only after the second runnable runs.
 */
package com.galreria.funny.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galreria.ads.admob.R;
import com.galreria.funny.util.AppUtils;
import com.galreria.util.AsyncTasks;
import com.galreria.util.ResourceUtils;
import com.galreria.util.StringUtils;
import com.galreria.util.file.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class FunnyPrefs {
    /**
     * MODE_MULTI_PROCESS lets the preference values be read from more than one process.
     */
    private static final int MODE = Context.MODE_MULTI_PROCESS;
    private static final String NAME = "funny";

    private static final String KEY_BACKGROUND_PATH = "funny_background_path";
    private static final String KEY_WALLPAPER_ENABLED = "funny_wallpaper_enable";
    private static final String KEY_INIT_SELECTED_APP = "funny_init_selected_app";
    private static final String KEY_ICON_SIZE_TYPE = "funny_icon_size";
    private static final String KEY_RATE_US_TIME = "funny_rate_us_time";

    public static long getRateUsTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        return prefs.getLong(KEY_RATE_US_TIME, 0);
    }

    /**
     * apply writes to disk asynchronously; the other setters use commit, which writes
     * synchronously.
     */
    public static void setRateUsTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        prefs.edit().putLong(KEY_RATE_US_TIME, time).apply();
    }

    public static String getBackgroundPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        return prefs.getString(KEY_BACKGROUND_PATH, null);
    }

    /**
     * An empty or null path removes the key, so getBackgroundPath then returns null again.
     */
    public static void setBackgroundPath(Context context, String path) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        if (StringUtils.isEmpty(path)) {
            prefs.edit().remove(KEY_BACKGROUND_PATH).commit();
        } else {
            prefs.edit().putString(KEY_BACKGROUND_PATH, path).commit();
        }
    }

    public static boolean isWallpaperEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        // Defaults to true, so the wallpaper counts as enabled until set otherwise.
        return prefs.getBoolean(KEY_WALLPAPER_ENABLED, true);
    }

    public static void setWallpaperEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        prefs.edit().putBoolean(KEY_WALLPAPER_ENABLED, enabled).commit();
    }

    public static boolean isAppSelectionInitialized(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        return prefs.getBoolean(KEY_INIT_SELECTED_APP, false);
    }

    public static void setAppSelectionInitialized(Context context, boolean initialized) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        prefs.edit().putBoolean(KEY_INIT_SELECTED_APP, initialized).commit();
    }

    /**
     * Maps a size type to a dimension: 1 gives space_35, 3 gives space_70, and any other value
     * gives space_50.
     */
    public static int getIconSizeForType(Context context, int typeId) {
        if (typeId == 1) {
            return ResourceUtils.getDimen(R.dimen.space_35);
        } else if (typeId == 3) {
            return ResourceUtils.getDimen(R.dimen.space_70);
        } else {
            return ResourceUtils.getDimen(R.dimen.space_50);
        }
    }

    public static int getIconSizePx(Context context) {
        int typeId = getIconSizeType(context);
        return getIconSizeForType(context, typeId);
    }

    public static int getIconSizeType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        // With no stored value the type is 2, which getIconSizeForType turns into space_50.
        return prefs.getInt(KEY_ICON_SIZE_TYPE, 2);
    }

    public static void setIconSizeType(Context context, int iconSizeTypeId) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, MODE);
        prefs.edit().putInt(KEY_ICON_SIZE_TYPE, iconSizeTypeId).commit();
    }

    /**
     * The items list is created here, filled in collectListItems and then passed to the callback;
     * a null callback just drops the result.
     */
    public static void loadListItems(Context context, ListItemsCallback callback) {
        ArrayList<ListItem> items = new ArrayList<>();

        AsyncTasks.execute(new Runnable() {
            @Override
            public void run() {
                collectListItems(context, items);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(items);
                }
            }
        });
    }

    /**
     * App rows come first with type 1, then media rows with type 2, both sharing one database that
     * is closed at the end.
     */
    private static void collectListItems(Context context, ArrayList<ListItem> items) {
        IconDatabase db = new IconDatabase();

        ArrayList<AppInfo> apps = new ArrayList<>();
        fillApps(context, db, apps);
        for (AppInfo app : apps) {
            ListItem item = new ListItem();
            item.type = 1;
            item.app = app;
            items.add(item);
        }

        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        filterItems(context, db, mediaItems);
        for (MediaItem mediaItem : mediaItems) {
            ListItem item = new ListItem();
            item.type = 2;
            item.item = mediaItem;
            items.add(item);
        }

        db.close();
    }

    public static void loadApps(Context context, AppInfosCallback callback) {
        ArrayList<AppInfo> apps = new ArrayList<>();

        AsyncTasks.execute(new Runnable() {
            @Override
            public void run() {
                collectApps(context, apps);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(apps);
                }
            }
        });
    }

    private static void collectApps(Context context, ArrayList<AppInfo> apps) {
        IconDatabase db = new IconDatabase();
        fillApps(context, db, apps);
        db.close();
    }

    /**
     * Fills apps only with entries marked selected: stored apps still found among launcher
     * activities, or on first run the first launcher activities. Stored apps whose activity is
     * gone are cleared from the database.
     */
    private static void fillApps(Context context, IconDatabase db, ArrayList<AppInfo> apps) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppInfo> oldApps = db.loadApps(context);
        ArrayList<AppInfo> needRemoveApps = new ArrayList<>();
        // The flag is read before being set to true, so only the very first call sees false.
        boolean initializedSelectedApps = isAppSelectionInitialized(context);
        setAppSelectionInitialized(context, true);

        if (!oldApps.isEmpty()) {
            // Keep stored apps that are still launchable, collect the rest for removal
            for (AppInfo oldApp : oldApps) {
                boolean exist = false;
                for (ResolveInfo resolveInfo : list) {
                    // A stored app matches only if both package and activity name are the same as
                    // a current launcher activity.
                    if (oldApp.packageName.equals(resolveInfo.activityInfo.packageName) &&
                            oldApp.activityName.equals(resolveInfo.activityInfo.name)) {
                        // The copy keeps the stored fields such as label and pinned, while the
                        // icon is rendered again from the current package.
                        AppInfo newApp = new AppInfo(oldApp);
                        newApp.selected = true;
                        newApp.iconResId = resolveInfo.getIconResource();
                        newApp.icon = AppUtils.renderIcon(context, resolveInfo.loadIcon(pm));
                        apps.add(newApp);
                        // Removing the match stops another stored row from claiming the same
                        // activity; the break right after keeps the loop from touching the list's
                        // iterator again after the change.
                        list.remove(resolveInfo);
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    needRemoveApps.add(oldApp);
                }
            }
        } else if (!initializedSelectedApps){
            // First run: preselect up to 24 launcher apps
            for (ResolveInfo r : list) {
                AppInfo newApp = new AppInfo();
                newApp.packageName = r.activityInfo.packageName;
                newApp.activityName = r.activityInfo.name;
                newApp.selected = true;
                newApp.iconResId = r.getIconResource();
                newApp.icon = AppUtils.renderIcon(context, r.loadIcon(pm));
                apps.add(newApp);

                // The check comes after the add, so at most 24 apps are preselected.
                if (apps.size() >= 24) {
                    break;
                }
            }
            // Saving here makes these apps the stored selection seen by later calls.
            if (!apps.isEmpty()) {
                db.saveApps(context, apps);
            }
        }

        if (!needRemoveApps.isEmpty()) {
            db.clearApps(context, needRemoveApps);
        }
    }

    /**
     * Saves without a completion callback.
     */
    public static void saveApp(Context context, AppInfo app) {
        saveApp(context, app, null);
    }

    public static void saveApp(Context context, AppInfo app, DoneCallback callback) {
        AsyncTasks.execute(
                AsyncTasks.THREAD_BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        // A fresh database per task, closed right after the save.
                        IconDatabase db = new IconDatabase();
                        db.saveApp(context, app);
                        db.close();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * Unlike loadApps, the result lists every launcher activity, with selected marking which ones
     * are stored.
     */
    public static void loadInstalledApps(Context context, AppInfosCallback callback) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        AsyncTasks.execute(
                AsyncTasks.THREAD_BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        collectInstalledApps(context, apps);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(apps);
                        }
                    }
                }
        );
    }

    /**
     * Each launcher activity gets a label, drawable and icon resource and starts unselected; it
     * becomes selected if a stored row has the same package and activity.
     */
    private static void collectInstalledApps(Context context, ArrayList<AppInfo> apps) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

        IconDatabase db = new IconDatabase();
        ArrayList<AppInfo> oldApps = db.loadApps(context);
        boolean initializedSelectedApps = isAppSelectionInitialized(context);
        setAppSelectionInitialized(context, true);

        for (ResolveInfo r : list) {
            AppInfo newApp = new AppInfo(r);
            newApp.label = r.loadLabel(pm).toString();
            newApp.drawable = r.loadIcon(pm);
            newApp.iconResId = r.getIconResource();
            newApp.selected = false;
            if (!oldApps.isEmpty()) {
                for (AppInfo oldApp : oldApps) {
                    if (oldApp.packageName.equals(r.activityInfo.packageName) &&
                            oldApp.activityName.equals(r.activityInfo.name)) {
                        newApp.selected = true;
                    }
                }
            } else if (!initializedSelectedApps) {
                // apps holds every activity added so far, so on first use the first 24 are
                // selected and saved one by one; later ones stay unselected.
                if (apps.size() < 24) {
                    newApp.selected = true;
                    db.saveApp(context, newApp);
                }
            }
            apps.add(newApp);
        }

        db.close();
    }

    /**
     * Saves the item without a completion callback.
     */
    public static void deleteItem(Context context, MediaItem item) {
        deleteItem(context, item, null);
    }

    public static void deleteItem(Context context, final MediaItem item, final DoneCallback callback) {
        AsyncTasks.execute(
                AsyncTasks.THREAD_BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        IconDatabase db = new IconDatabase();
                        // The item is saved first; for an unselected item its icon file at path is
                        // then deleted as well.
                        db.savePhoto(context, item);
                        db.close();
                        if (!item.selected) {
                            AssetUtils.deleteFile(item.path);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                });
    }

    /**
     * Works like deleteItem for a batch, with one database for all items and no completion
     * callback.
     */
    public static void deleteItems(Context context, final ArrayList<MediaItem> items) {
        AsyncTasks.execute(
                AsyncTasks.THREAD_BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        IconDatabase db = new IconDatabase();
                        db.savePhotos(context, items);
                        db.close();
                        for (MediaItem item : items) {
                            if (!item.selected) {
                                AssetUtils.deleteFile(item.path);
                            }
                        }
                    }
                });
    }

    /**
     * Hands the callback the stored media items whose files still exist.
     */
    public static void loadItems(Context context, MediaItemsCallback callback) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        AsyncTasks.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        collectItems(context, items);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(items);
                        }
                    }
                }
        );
    }

    private static void collectItems(Context context, ArrayList<MediaItem> items) {
        IconDatabase db = new IconDatabase();
        filterItems(context, db, items);
        db.close();
    }

    /**
     * Keeps, in stored order, only items whose icon file and source photo both exist. The others
     * are cleared from the database.
     */
    private static void filterItems(Context context, IconDatabase db, ArrayList<MediaItem> items) {
        ArrayList<MediaItem> loadedItems = db.loadPhotos(context);
        ArrayList<MediaItem> needRemoves = new ArrayList<>();
        if (!loadedItems.isEmpty()) {
            // Items whose files are gone are removed from the database
            for (MediaItem item : loadedItems) {
                // Both the icon file and its source photo must exist for the item to stay.
                if (AssetUtils.fileExists(item.path) && AssetUtils.fileExists(item.originalPath)) {
                    items.add(item);
                } else {
                    needRemoves.add(item);
                }
            }
        }

        // The stale rows are cleared in one batch after the loop.
        if (!needRemoves.isEmpty()) {
            db.clearPhotos(context, needRemoves);
        }
    }

    public interface AppInfosCallback {
        void onLoaded(ArrayList<AppInfo> apps);
    }

    public interface ListItemsCallback {
        void onLoaded(ArrayList<ListItem> items);
    }

    public interface MediaItemsCallback {
        void onLoaded(ArrayList<MediaItem> items);
    }

    public interface DoneCallback {
        void onDone();
    }
}
