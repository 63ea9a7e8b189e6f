// Part of the stand-in for libGDX's Android backend (com.badlogic.gdx.backends.android), which needs Android's
// native libraries and a GL surface: the Files that it hands to libGDX. Written from this project's callers.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Internal files are the app's assets; local files live in the app's files directory, external
 * ones on shared storage; classpath and absolute files are plain Java files.
 */
final class StandInFiles implements Files {
    private final AssetManager assets;
    private final String localPath;

    StandInFiles(Context context) {
        this.assets = context.getAssets();
        this.localPath = context.getFilesDir().getAbsolutePath() + "/";
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        if (type == FileType.Internal) {
            return new AssetHandle(assets, path);
        }
        return new TypedHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }

    /** A non-asset file; libGDX resolves it by its type. */
    private static final class TypedHandle extends FileHandle {
        TypedHandle(String path, FileType type) {
            super(path, type);
        }
    }

    /** A read-only file in the app's assets (reading, existence and length only). */
    private static final class AssetHandle extends FileHandle {
        private final AssetManager assets;

        AssetHandle(AssetManager assets, String path) {
            super(path.replace('\\', '/'), FileType.Internal);
            this.assets = assets;
        }

        @Override
        public InputStream read() {
            try {
                return assets.open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading asset: " + path(), e);
            }
        }

        @Override
        public boolean exists() {
            try {
                assets.open(path()).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * The length of an uncompressed asset; 0 when it is compressed, missing or its descriptor
         * cannot be opened (libGDX then reads without a length hint).
         */
        @Override
        public long length() {
            try (AssetFileDescriptor fd = assets.openFd(path())) {
                return fd.getLength();
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }
    }
}
