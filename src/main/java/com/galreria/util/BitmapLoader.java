/*
 * Decodes an image from a file path or an asset path in two passes. The first pass reads only the
 * dimensions. A sample size is then chosen so that the decoded pixel count stays near maxWidth ×
 * maxHeight. An optional final step scales the result to exactly those sides. Every failure is
 * printed and gives a null Bitmap.
 */
package com.galreria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galreria.framework.ActivityStack;
import com.galreria.util.file.AssetUtils;
import com.galreria.util.io.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Returns null instead of throwing, so a missing asset gives a null stream.
     */
    private static InputStream openAsset(Context context, String assetName) {
        try {
            return context.getAssets().open(assetName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmap(String realPath) {
        // Default bounds are 720×1280, or the screen size where it is smaller.
        return loadBitmap(realPath, Math.min(720, ScreenMetrics.screenWidth), Math.min(1280, ScreenMetrics.screenHeight));
    }

    /**
     * 加载bitmap
     *
     * @param realPath  图片路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return
     */
    public static Bitmap loadBitmap(String realPath, int maxWidth, int maxHeight) {
        return loadBitmap(realPath, maxWidth, maxHeight, false);
    }

    /**
     * 加载bitmap
     *
     * @param realPath       图片路径
     * @param maxWidth       最大宽度
     * @param maxHeight      最大高度
     * @param scaleBySideLen 是否按照边长缩放
     * @return
     */
    public static Bitmap loadBitmap(String realPath, int maxWidth, int maxHeight, boolean scaleBySideLen) {
        // The four-argument form always passes limitSideLen as false.
        return loadBitmap(realPath, maxWidth, maxHeight, false, scaleBySideLen);
    }

    /**
     * 加载bitmap
     *
     * @param realPath       图片路径
     * @param maxWidth       最大宽度
     * @param maxHeight      最大高度
     * @param limitSideLen   是否将边长限制在720以内
     * @param scaleBySideLen 是否按照边长缩放
     * @return
     */
    public static Bitmap loadBitmap(String realPath, int maxWidth, int maxHeight, boolean limitSideLen, boolean scaleBySideLen) {
        if (realPath == null) {
            return null;
        }
        boolean isAssets = AssetUtils.isAssetPath(realPath);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight. It consumes the stream, so the stream
            // is closed and reopened before the real decode.
            options.inJustDecodeBounds = true;
            if (!isAssets) {
                in = new FileInputStream(realPath);
            } else {
                in = openAsset(ActivityStack.getAppContext(), realPath);
            }
            BitmapFactory.decodeStream(in, null, options);
            StreamUtils.closeQuietly(in);
            if (!isAssets) {
                in = new FileInputStream(realPath);
            } else {
                in = openAsset(ActivityStack.getAppContext(), realPath);
            }
            if (limitSideLen) {
                int[] size = computeScaledSize(maxWidth, maxHeight);
                maxWidth = size[0];
                maxHeight = size[1];
            }
            // Only a pixel budget is used (minSideLength -1). For example, a 4000×3000 image
            // against 720×1280 gets sample size 4 and decodes to 1000×750.
            options.inSampleSize = calculateSampleSize(options, -1, maxWidth * maxHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null && scaleBySideLen) {
                // Stretches to exactly maxWidth×maxHeight whatever the source's aspect ratio is.
                // The unscaled bitmap is recycled at once.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                bitmap.recycle();
                bitmap = resizedBitmap;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs after success and after a caught error alike, so the second stream is always
        // closed.
        StreamUtils.closeQuietly(in);
        return bitmap;
    }

    /**
     * Caps the shorter side at 720 and keeps the height-to-width ratio. For example, 1080×1920
     * gives ratio 1.78 and becomes 720×1280. 1920×1080 gives ratio 0.5625 and becomes 1280×720.
     * Sizes already within the cap are returned unchanged.
     */
    private static int[] computeScaledSize(int maxWidth, int maxHeight) {
        final int MAX_LENGTH = 720;
        int[] size = new int[]{maxWidth, maxHeight};
        float ratio = maxHeight * 1.0f / maxWidth;
        if (ratio >= 1) {
            if (maxWidth > MAX_LENGTH) {
                size[0] = MAX_LENGTH;
                size[1] = (int) (ratio * size[0]);
            }
        } else {
            if (maxHeight > MAX_LENGTH) {
                size[1] = MAX_LENGTH;
                size[0] = (int) (size[1] / ratio);
            }
        }
        return size;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Raw sizes up to 8 are rounded up to a power of two (3 becomes 4, 5 becomes 8). Larger
        // sizes are rounded up to a multiple of 8 (9 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeRawSampleSize(BitmapFactory.Options options,
                                            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor that brings w×h within the budget. For 4000×3000 and 921600 pixels,
        // sqrt(13.02) = 3.61 gives 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));

        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            int minSide = (int) Math.min(Math.floor(w / minSideLength), Math
                    .floor(h / minSideLength));
            upperBound = (minSide >= lowerBound) ? minSide : lowerBound;
        }
        int initialSize;
        // With neither limit set no reduction happens. With only the pixel budget, as loadBitmap
        // uses it, lowerBound is the result.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            initialSize = 1;
        } else {
            initialSize = (minSideLength == -1) ? lowerBound : upperBound;
        }
        return initialSize;
    }


}
