package com.miradex.layer.notify.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.left.framekit.util.AndroidUtil;

/**
 * Creates bitmap. Getting original bitmap from the URI.
 *
 */
final class BitmapManager {

    /**
     * One lock shared by every caller; each notify wakes every waiting thread, which rechecks its own result.
     */
    private static final Object bitmapLock = new Object();
    private static final long defaultBitmapWaitDelay = 5000L;

    private BitmapManager() {
    }

    /**
     * Creates bitmaps using the dimension,resize mode and requested URI
     *
     * @param context     : mandatory
     * @param uri         : mandatory
     * @param sizeWidthDp,Width of bitmap in dp
     * @param sizeHeightDp,height of bitmap in dp
     * @param uriBitmapAwaitMillis,Await resizing for specified time
     * @return : resized image as bitmap format
     */
    public static Bitmap createBitmap(Context context, Uri uri, int sizeWidthDp, int sizeHeightDp, long uriBitmapAwaitMillis) {
        // Only a zero width or height is rejected here; the message mentions null for all four.
        if (context == null || uri == null || sizeWidthDp == 0 || sizeHeightDp == 0) {
            throw new IllegalArgumentException("Mandatory params (context, uri, widthDp and heightDp) cannot be null");
        }

        // A zero or negative wait falls back to 5000 ms.
        if (uriBitmapAwaitMillis <= 0)
            uriBitmapAwaitMillis = defaultBitmapWaitDelay;

        Context applicationContext = context.getApplicationContext();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // Sizes are given in dp and converted to px for the decoder; FULL_FETCH permits every
        // request level, network included.
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setRequestPriority(Priority.HIGH)
                .setResizeOptions(new ResizeOptions(
                        AndroidUtil.dpToPx(sizeWidthDp, context), AndroidUtil.dpToPx(sizeHeightDp, context)))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);

        // Evicting first forces a fresh fetch, so new content behind an unchanged URI replaces the
        // cached image.
        DataSource<CloseableReference<CloseableImage>> dataSource = clearCache(imagePipeline, uri)
                .fetchDecodedImage(builder.build(), applicationContext);

        final Bitmap[] createdBitmap = {null};
        final boolean[] resultDelivered = {false};

        // The callbacks run on whichever thread delivers the result, not the thread blocked in
        // bitmapWait below.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            //Bitmap created
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline owns the delivered bitmap, so a mutable copy is kept for use after
                // the callback returns.
                createdBitmap[0] = bitmap.copy(bitmap.getConfig(), true);
                // copy can return null, in which case null is handed back.
                if (createdBitmap[0] != null) {
                    createdBitmap[0] = getCircledBitmap(createdBitmap[0]);
                }
                resultDelivered[0] = true;
                bitmapNotify();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Failure also wakes the caller, which then gets null.
                resultDelivered[0] = true;
                bitmapNotify();
            }

        }, CallerThreadExecutor.getInstance());

        // Await till new result from file will be converted to bitmap
        long deadline = System.currentTimeMillis() + uriBitmapAwaitMillis;
        synchronized (bitmapLock) {
            long remaining;
            while (!resultDelivered[0] && !Thread.currentThread().isInterrupted()
                    && (remaining = deadline - System.currentTimeMillis()) > 0) {
                bitmapWait(remaining);
            }
        }

        // Null on failure, on a null copy, or when the wait ends before a result.
        return createdBitmap[0];
    }

    /**
     * Crop particular part from the bitmap into circle and return
     *
     * @param bitmap : root bitmap
     * @return : circle bitmap
     */
    private static Bitmap getCircledBitmap(Bitmap bitmap) {

        // ARGB_8888 keeps an alpha channel, so the area outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.WHITE);

        // Radius is half the shorter side; a 200x100 bitmap gives a circle centred at (100,50) with
        // radius 50.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);

        // SRC_IN keeps bitmap pixels only where the white circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        //Return circled image
        return output;
    }

    /**
     * Clear previous loaded image from cache. Helps to reduce future conflict and also memory optimization
     *
     * @param imagePipeLine : object of ImagePipeLine from Fresco
     * @param deleteUri     : Specific image cache remove using this URI.
     */
    static ImagePipeline clearCache(ImagePipeline imagePipeLine, Uri deleteUri) {
        // Returns the same pipeline so the call can be chained.
        imagePipeLine.evictFromMemoryCache(deleteUri);
        imagePipeLine.evictFromDiskCache(deleteUri);
        imagePipeLine.evictFromCache(deleteUri);
        return imagePipeLine;
    }

    /**
     * Await for bitmap creation before future processing
     *
     * @param wait : Waiting time in long
     */
    private static void bitmapWait(long wait) {
        // wait needs the monitor held; it returns on notify or timeout, and an interrupt just ends
        // the wait early.
        synchronized (bitmapLock) {
            try {
                bitmapLock.wait(wait);
            } catch (InterruptedException e) {
                // keep the interrupt status for the caller
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void bitmapNotify() {
        synchronized (bitmapLock) {
            bitmapLock.notifyAll();
        }
    }
}
