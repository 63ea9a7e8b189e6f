package com.galreria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnail loader with a memory cache. A cached thumbnail is returned at once; otherwise it is
 * decoded on a background thread with {@link BitmapLoader} and handed to a callback on the main
 * thread. Each loader owns its cache, and stays usable after {@link #release()}.
 */
public class ImageLoader {

    public interface Callback {
        /**
         * Called on the main thread.
         *
         * @param bitmap the thumbnail, or null when it could not be decoded
         * @param url    the path that was requested, so a recycled view can tell whether it still
         *               shows that path
         */
        void onLoaded(Bitmap bitmap, String url);
    }

    private static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    private final LruCache<String, Bitmap> cache;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor;
    /**
     * Raised by release, so decodes that were already running when it was called are dropped.
     */
    private volatile int generation;

    public ImageLoader(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null ? am.getMemoryClass() : 32;
        // An eighth of the app's heap, counted in kilobytes.
        int maxKb = memoryClassMb * 1024 / 8;
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        executor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Returns the cached thumbnail of path (decoded within size x size pixels) at once, or null;
     * after null, the decoded thumbnail comes later through callback.
     */
    public Bitmap loadThumbnail(final String path, final int size, final Callback callback) {
        final String key = key(path, size);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        final int requested = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cache.get(key);
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadBitmap(path, size, size);
                }
                if (requested != generation) {
                    return;
                }
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                AsyncTasks.post(AsyncTasks.THREAD_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (requested == generation && callback != null) {
                            callback.onLoaded(result, path);
                        }
                    }
                });
            }
        });
        return null;
    }

    /**
     * The drawable to show while a thumbnail loads, or when there is none. A new instance each
     * time, so views do not share bounds.
     */
    public static Drawable placeholder() {
        return new ColorDrawable(PLACEHOLDER_COLOR);
    }

    /**
     * Drops every cached thumbnail of path, at any size, so the next load reads the file again.
     */
    public void evict(String path) {
        String prefix = path + '#';
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                cache.remove(key);
            }
        }
    }

    /**
     * Empties the cache and drops pending loads; their callbacks never run. Bitmaps are not
     * recycled, since views may still show them.
     */
    public void release() {
        generation++;
        queue.clear();
        cache.evictAll();
    }

    private static String key(String path, int size) {
        return path + '#' + size;
    }
}
