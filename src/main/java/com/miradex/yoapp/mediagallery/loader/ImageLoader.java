/*
 * Decodes local images, and frames of local videos, on a shared pool of three threads and shows
 * them in image views. loadBitmap tags the view with the path and answers from the process-wide
 * memory cache when it can. Otherwise it shows the placeholder colour and decodes in the
 * background; the result is cached and applied on the main thread only if the view's tag still
 * equals that path. Cache entries are keyed by path and dimension, so loaders of different sizes
 * keep separate bitmaps. getImage does the same work synchronously, and showGif is a static helper
 * for animated files.
 */
package com.miradex.yoapp.mediagallery.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.miradex.yoapp.architecture.util.media.MediaUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads thumbnails of local images (and frames of local videos) into ImageViews off the main
 * thread, scaled down to about the given dimension and kept in a shared memory cache. A view that
 * was rebound to another path in the meantime is left alone. An empty or missing path shows the
 * default drawable, or else the placeholder colour.
 */
public class ImageLoader {

    /**
     * Static, so every loader shares these three threads and the cache below.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Measuring each bitmap in bytes makes the limit above a byte limit rather
                    // than an entry count.
                    return value.getByteCount();
                }
            };

    private final int dimension;
    private int defaultDrawable;
    private int placeHolderColor = Color.TRANSPARENT;

    public ImageLoader(Context context, int dimension) {
        this(context, dimension, 0);
    }

    public ImageLoader(Context context, int dimension, int defaultDrawable) {
        // Kept at least 1 so the sample loop in decode always has a positive size to stop at.
        this.dimension = Math.max(1, dimension);
        this.defaultDrawable = defaultDrawable;
    }

    public void setDefaultDrawable(int defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * @param color colour string as Color.parseColor reads it, e.g. "#808080"
     */
    public void setPlaceHolder(String color) {
        this.placeHolderColor = Color.parseColor(color);
    }

    public void loadBitmap(final String path, final ImageView imageView) {
        if (imageView == null) return;
        // The tag is set before any early return, so pending tasks for this view's older path find
        // a different tag and leave the view alone.
        imageView.setTag(path);
        // Empty, blank or missing paths never reach the cache or the pool.
        if (path == null || path.trim().isEmpty() || !new File(path).exists()) {
            showDefault(imageView);
            return;
        }
        // A cache hit is shown synchronously, with no placeholder in between.
        Bitmap cached = CACHE.get(key(path));
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder clears whatever a recycled view showed before.
        imageView.setImageDrawable(new ColorDrawable(placeHolderColor));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                // Failed decodes are not cached, so the next bind of that path tries again.
                if (bitmap != null) {
                    CACHE.put(key(path), bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on the main thread, after any rebind that happened while
                        // decoding.
                        if (!path.equals(imageView.getTag())) return;
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            showDefault(imageView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the image of a local file at once. False when there is no such image.
     */
    public boolean getImage(String path, ImageView imageView) {
        // Unlike loadBitmap, this decodes on the calling thread, and a failure leaves the view
        // unchanged.
        if (path == null || !new File(path).exists()) {
            return false;
        }
        Bitmap bitmap = CACHE.get(key(path));
        if (bitmap == null) {
            bitmap = decode(path);
            if (bitmap == null) return false;
            CACHE.put(key(path), bitmap);
        }
        // Tagging the path also makes pending loadBitmap tasks for an older path skip this view.
        imageView.setTag(path);
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Shows an animated GIF file, or its first frame when it can't be animated.
     */
    public static void showGif(ImageView imageView, String path) {
        try {
            imageView.setImageDrawable(new GifDrawable(path));
        } catch (IOException | UnsatisfiedLinkError e) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void showDefault(ImageView imageView) {
        // 0 means no default drawable was given.
        if (defaultDrawable != 0) {
            imageView.setImageResource(defaultDrawable);
        } else {
            imageView.setImageDrawable(new ColorDrawable(placeHolderColor));
        }
    }

    private String key(String path) {
        // For example, "/sdcard/a.jpg" with dimension 147 gives the key "/sdcard/a.jpg@147".
        return path + "@" + dimension;
    }

    private Bitmap decode(String path) {
        try {
            // A video becomes a MINI_KIND frame, which extractThumbnail scales and centre-crops to
            // a dimension-by-dimension square.
            if ("VIDEO".equals(MediaUtil.getMediaType(path))) {
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, dimension, dimension);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only reads the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while another halving still keeps both sides at or above
            // dimension. Example: 4000x3000 at 147 stops at 16, giving about 250x187, since one
            // more halving would make the width 125. If the size can't be read, both sides are -1
            // and the sample stays 1.
            while (options.outWidth / (sample * 2) >= dimension && options.outHeight / (sample * 2) >= dimension) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
