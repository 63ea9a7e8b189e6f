package com.galreria.util.file;

import android.content.Context;

import com.galreria.framework.ActivityStack;
import com.galreria.util.io.StreamUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Paths name either a file (absolute, starting with '/') or an app asset (relative, such as
 * "wallpaper.jpg" or "apprec/photocut.png").
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    public static boolean isAssetPath(String path) {
        return path != null && !path.startsWith("/");
    }

    /**
     * True when path names an existing file or asset; false for null or empty.
     */
    public static boolean exists(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        if (!isAssetPath(path)) {
            return fileExists(path);
        }
        Context context = ActivityStack.getAppContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * True when path names an existing file; assets are not looked up. False for null.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the file at path; null paths and failures are ignored.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
