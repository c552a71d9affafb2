package com.miradex.yoapp.onimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * The bitmap caches of ImageFetcher: decoded bitmaps in memory (a share of the app's memory) and
 * fetched image files on disk, in a folder under the app's cache folder.
 */
public class ImageCache {

    /**
     * Where and how big the caches are.
     */
    public static class ImageCacheParams {

        final File diskCacheDir;
        float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Share of the app's maximum memory given to the memory cache, between 0.01 and 0.8.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }
    }

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;

    ImageCache(ImageCacheParams params) {
        int kiloBytes = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, Bitmap>(kiloBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        diskCacheDir = params.diskCacheDir;
    }

    Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) memoryCache.put(key, bitmap);
    }

    /**
     * The disk cache file for a fetched URL; the folder is made when missing.
     */
    File diskCacheFile(String url) {
        if (!diskCacheDir.exists()) diskCacheDir.mkdirs();
        return new File(diskCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    void clearMemory() {
        memoryCache.evictAll();
    }

    void clearDisk() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
