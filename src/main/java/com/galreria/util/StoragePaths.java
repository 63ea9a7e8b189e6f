package com.galreria.util;

import android.content.Context;

import com.galreria.framework.ActivityStack;

import java.io.File;

/**
 * The app's storage root: its external files directory, or its internal files directory when
 * external storage is not available.
 */
public class StoragePaths {

    private static final StoragePaths INSTANCE = new StoragePaths();

    private String rootPath;

    private StoragePaths() {
    }

    public static StoragePaths getInstance() {
        return INSTANCE;
    }

    /**
     * Absolute path without a trailing slash. The first answer is kept for the life of the process,
     * so files written under it stay where later calls look for them.
     */
    public synchronized String getRootPath() {
        if (rootPath == null) {
            Context context = ActivityStack.getAppContext();
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            rootPath = dir.getAbsolutePath();
        }
        return rootPath;
    }
}
