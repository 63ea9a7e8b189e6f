/*
 * Keeps a sorted, in-memory list of launchable activities and hands copies of it to callbacks.
 * requestApps answers at once when the state is LOADED; otherwise it queues the callback and
 * starts reloadApps, which fills and sorts the list through AsyncTasks and then drains the queue.
 * Package add, remove and change events patch the list in place, and a locale change reloads it so
 * labels follow the new language. The apps list is also the lock for each read and write of its
 * contents. The receivers deliver events only between startListening and stopListening.
 */
package com.galreria.funny.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.util.AppUtils;
import com.galreria.util.AsyncTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AppListLoader implements PackageReceiver.PackageChangeListener {
    /**
     * NONE means no list has been requested since creation or since stopListening; LOADING means a
     * reload is in flight and new callbacks only queue; LOADED means apps can be handed out
     * directly.
     */
    public enum LoadState {
        NONE, LOADING, LOADED
    }

    /**
     * Also serves as the monitor for the list, so the background load, package events and getApps
     * never see a half-built list.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<>();
    private Context context;
    private LoadState state = LoadState.NONE;
    /**
     * Callbacks waiting for the current load; each is called once and then dropped.
     */
    private final ArrayList<AppListCallback> callbacks = new ArrayList<>();
    private PackageReceiver packageReceiver;
    private LocaleReceiver localeReceiver;

    /**
     * Only wires this loader to the package receiver; no broadcasts arrive until startListening
     * registers both receivers.
     */
    public AppListLoader(Context context) {
        this.context = context;
        localeReceiver = new LocaleReceiver(context);
        packageReceiver = new PackageReceiver(context);
        packageReceiver.addListener(this);
    }

    public void startListening() {
        packageReceiver.register();
        localeReceiver.register();
    }

    public void stopListening() {
        synchronized (apps) {
            apps.clear();
            // The list is gone, so the next request loads it again.
            state = LoadState.NONE;
        }
        packageReceiver.unregister();
        localeReceiver.unregister();
    }

    /**
     * Example: the first call with callback A finds NONE, queues A and starts a load; a second
     * call with B during LOADING only queues B; once loaded, both are called and a later call with
     * C is answered at once with a copy.
     */
    public void requestApps(AppListCallback callback) {
        if (state == LoadState.LOADED) {
            if (callback != null) {
                callback.onAppsLoaded(getApps());
            }
        } else {
            if (callback != null) {
                synchronized (callbacks) {
                    // The same callback asked twice before the load finishes is still called only
                    // once.
                    if (!callbacks.contains(callback)) {
                        callbacks.add(callback);
                    }
                }
            }

            // Keeps a request made during LOADING from starting a second, overlapping load.
            if (state != LoadState.LOADING) {
                reloadApps();
            }
        }
    }

    /**
     * Empties the list first so no stale entries are handed out while the new list is being built.
     */
    private void reloadApps() {
        state = LoadState.LOADING;
        synchronized (apps) {
            apps.clear();
        }

        AsyncTasks.execute(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole fill and sort, so getApps blocks until the list
                // is complete.
                synchronized (apps) {
                    loadLaunchableApps();
                    Collections.sort(apps, new AppUtils.OrderComparator());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // LOADED is set before the queue is drained, so a callback that calls requestApps
                // again is answered directly instead of queued.
                state = LoadState.LOADED;
                synchronized (callbacks) {
                    Iterator<AppListCallback> iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        AppListCallback callback = iterator.next();
                        // Removing through the iterator while walking it empties the queue without
                        // a ConcurrentModificationException.
                        iterator.remove();

                        if (callback != null) {
                            // Each callback gets its own copy, so one caller changing its list
                            // does not affect the others.
                            callback.onAppsLoaded(getApps());
                        }
                    }
                }
            }
        });
    }

    /**
     * Called only with the apps lock held. Every activity answering MAIN with the LAUNCHER
     * category becomes one entry, with its label, rendered icon and first install time.
     */
    private void loadLaunchableApps() {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            AppInfo info = new AppInfo(resolveInfo);
            info.label = resolveInfo.loadLabel(pm).toString();
            info.iconResId = resolveInfo.getIconResource();
            Drawable drawable = resolveInfo.loadIcon(pm);
            Bitmap bitmap = AppUtils.renderIcon(context, drawable);
            info.drawable = AppUtils.wrapBitmap(bitmap);

            // A failed package lookup only leaves installTime at 0; the app is still listed.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
                info.installTime = packageInfo.firstInstallTime;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            apps.add(info);
        }
    }

    /**
     * ArrayList.clone copies the list but not the AppInfo objects, so callers share the entries
     * themselves.
     */
    public ArrayList<AppInfo> getApps() {
        synchronized (apps) {
            return (ArrayList<AppInfo>) apps.clone();
        }
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Builds entries the same way as loadLaunchableApps but keeps only the given package,
        // appending them after the sorted entries.
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            // A package with several launcher activities adds one entry for each.
            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                AppInfo info = new AppInfo(resolveInfo);
                info.label = resolveInfo.loadLabel(pm).toString();
                info.iconResId = resolveInfo.getIconResource();
                Drawable drawable = resolveInfo.loadIcon(pm);
                Bitmap bitmap = AppUtils.renderIcon(context, drawable);
                info.drawable = AppUtils.wrapBitmap(bitmap);

                try {
                    PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
                    info.installTime = packageInfo.firstInstallTime;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                synchronized (apps) {
                    apps.add(info);
                }
            }
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        synchronized (apps) {
            Iterator<AppInfo> iterator = apps.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = iterator.next();
                if (packageName.equals(appInfo.packageName)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onPackageChanged(String packageName) {
        // Removal comes first so the re-added entries do not sit beside the old ones as
        // duplicates.
        onPackageRemoved(packageName);
        onPackageAdded(packageName);
    }

    public interface AppListCallback {
        void onAppsLoaded(ArrayList<AppInfo> apps);
    }

    /**
     * Uses its own stored context for registering; the context passed to onReceive is not used.
     */
    private class LocaleReceiver extends BroadcastReceiver {
        private Context context;

        public LocaleReceiver(Context context) {
            this.context = context;
        }

        public void register() {
            // Registration failures are only printed, leaving the loader without locale updates.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                context.registerReceiver(this, filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            // Unregistering a receiver that is not registered throws; it is caught here so
            // stopListening can always be called.
            try {
                context.unregisterReceiver(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
           // Labels depend on the locale, so reload them
           if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
               reloadApps();
           }
        }
    }
}
