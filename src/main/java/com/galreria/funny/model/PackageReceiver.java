package com.galreria.funny.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Reports installs, removals and updates of packages to its listeners, by package name. Registered
 * at runtime; delivery is on the main thread.
 */
public class PackageReceiver extends BroadcastReceiver {

    public interface PackageChangeListener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);

        void onPackageChanged(String packageName);
    }

    private final Context context;
    private final ArrayList<PackageChangeListener> listeners = new ArrayList<>();

    public PackageReceiver(Context context) {
        this.context = context;
    }

    /**
     * Replaces every listener with this one.
     */
    public void setListener(PackageChangeListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(PackageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Failures are printed, not thrown.
     */
    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered is printed, not thrown.
     */
    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An update arrives as REMOVED and ADDED, both with EXTRA_REPLACING; it is reported once, as a
     * change, on the ADDED half.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        String action = intent.getAction();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        for (PackageChangeListener listener : new ArrayList<>(listeners)) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (replacing) {
                    listener.onPackageChanged(packageName);
                } else {
                    listener.onPackageAdded(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    listener.onPackageRemoved(packageName);
                }
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                listener.onPackageChanged(packageName);
            }
        }
    }
}
