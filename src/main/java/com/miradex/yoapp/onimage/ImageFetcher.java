/*
 * The first loadImage tags the view with a cache key. It then shows a bitmap from the memory cache
 * at once, or shows the placeholder and starts a task on the thread pool. That task waits while
 * work is paused, fetches, rounds the bitmap if asked, caches it, and sets it only if the view's
 * tag still matches the key. fetch picks the source: http(s) URLs are read from a disk cache file
 * that is downloaded on a miss, and any other string is treated as a local path. decode shrinks
 * the image by powers of two.
 */
package com.miradex.yoapp.onimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images into ImageViews off the main thread: from the memory cache, from a local file
 * (a path, optionally with the "local://" scheme) or from an http(s) URL through the disk cache,
 * decoded down to the requested size and optionally cut to a circle.
 */
public class ImageFetcher {

    private final Context mContext;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * 0 means no placeholder is shown while a load runs.
     */
    private int mLoadingImage;
    private boolean mFadeInBitmap = true;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    /**
     * Guards mPauseWork and is the monitor that paused tasks wait on.
     */
    private final Object mPauseWorkLock = new Object();
    private int mDisplayingFrom, mDisplayingTo;
    /**
     * Stays null until addImageCache runs. Until then nothing is kept in memory, and http(s)
     * sources can't be fetched at all.
     */
    private ImageCache mImageCache;

    public ImageFetcher(Context context, int imageSize) {
        // The application context is used when there is one, so the fetcher does not keep the
        // given context, such as an Activity, alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setImageSize(imageSize, imageSize);
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    /**
     * Range of list items on screen, as the list showing the images reports it.
     */
    public void setDisplayingItemIndex(int from, int to) {
        mDisplayingFrom = from;
        mDisplayingTo = to;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Resuming wakes every waiting task, so each one sees the exit flag and returns null.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            // Wakes all tasks blocked in waitWhilePaused; a pause only needs the flag.
            if (!mPauseWork) mPauseWorkLock.notifyAll();
        }
    }

    public void loadImage(int resId, ImageView imageView) {
        // Clearing the tag makes any task still running for this view drop its result.
        imageView.setTag(null);
        imageView.setImageResource(resId);
    }

    public void loadImage(Object data, final ImageView imageView, final boolean isRounded) {
        if (data == null) return;
        // Rounded and square versions get separate keys. For example, "/a.jpg" becomes
        // "/a.jpg#round". The requested size is not part of the key, so a bitmap cached at one
        // size is reused at another.
        final String key = String.valueOf(data) + (isRounded ? "#round" : "");
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        // The tag is set before the cache check, so an older task for a reused list row sees a
        // different key and drops its bitmap.
        imageView.setTag(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (mLoadingImage != 0) imageView.setImageResource(mLoadingImage);
        final String source = String.valueOf(data);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Blocks a thread-pool thread, not the UI, while the list is paused.
                waitWhilePaused();
                if (mExitTasksEarly || isCancelled()) return null;
                Bitmap bitmap = fetch(source, mImageWidth, mImageHeight);
                if (bitmap != null && isRounded) bitmap = round(bitmap);
                if (bitmap != null && mImageCache != null) mImageCache.addBitmapToMemCache(key, bitmap);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Skips the result when the view now shows other data, when the bitmap failed to
                // load, or when the fetcher is exiting.
                if (bitmap == null || mExitTasksEarly || !key.equals(imageView.getTag())) return;
                imageView.setImageBitmap(bitmap);
                if (mFadeInBitmap) {
                    imageView.setAlpha(0f);
                    imageView.animate().alpha(1f).setDuration(200).start();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes the image at imageURI to about width x height and hands it to the loader on the main
     * thread (null when it cannot be read).
     */
    public void loadImage(final String imageURI, final int height, final int width, final ImageClient.BitmapLoader bitmapLoader) {
        // This form skips the memory cache and the tag check. The loader gets null when the fetch
        // fails or the fetcher is exiting.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                waitWhilePaused();
                return mExitTasksEarly ? null : fetch(imageURI, width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmapLoader != null) bitmapLoader.onBitmapLoaded(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Drops the decoded bitmaps held in memory, so images are read again (e.g. a changed avatar).
     */
    public void flushCache() {
        // Only memory is cleared; files in the disk cache are kept and read again.
        if (mImageCache != null) mImageCache.clearMemory();
    }

    public void closeCache() {
        if (mImageCache != null) mImageCache.clearMemory();
    }

    public void clearCache() {
        if (mImageCache != null) {
            mImageCache.clearMemory();
            // Deletes every file in the disk cache folder, so the next http(s) load downloads
            // again.
            mImageCache.clearDisk();
        }
    }

    private void waitWhilePaused() {
        synchronized (mPauseWorkLock) {
            // The wait sits in a loop, so a wake-up that leaves the pause set goes back to
            // waiting; the exit flag also ends the wait.
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseWorkLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait, and the caller goes on to its exit check and
                    // fetch.
                    return;
                }
            }
        }
    }

    private Bitmap fetch(String source, int width, int height) {
        try {
            File file;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                if (mImageCache == null) return null;
                file = mImageCache.diskCacheFile(source);
                // A cached file is reused as it is; the download runs only when the file is
                // missing.
                if (!file.exists() && !download(source, file)) return null;
            } else {
                // The ImageClient.LOCAL_IMAGE_SCHEME prefix is removed when present, and the rest
                // is used as a file path.
                file = new File(source.startsWith(ImageClient.LOCAL_IMAGE_SCHEME)
                        ? source.substring(ImageClient.LOCAL_IMAGE_SCHEME.length()) : source);
                if (!file.exists()) return null;
            }
            return decode(file.getAbsolutePath(), width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean download(String url, File file) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only a 200 response writes a file; anything else returns false without creating one.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // Closing inside the try means a failed final write lands in the catch, which deletes
            // the file; the later quiet closes do nothing.
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            // Removes a partial file, so fetch's exists() check never takes a cut-off download as
            // cached.
            file.delete();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            if (connection != null) connection.disconnect();
        }
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, without building pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A width or height of 0 or less keeps sample 1, so the image is decoded at full size.
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap round(Bitmap source) {
        // The circle is cut from the top-left square of the source. A 300x200 bitmap gives a
        // 200x200 circle taken from its left 200 columns.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
