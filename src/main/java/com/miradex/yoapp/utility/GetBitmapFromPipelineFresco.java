package com.miradex.yoapp.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.miradex.message.callback.BitmapCallback;

import java.io.File;

/**
 * Gets an image as a Bitmap of a given size through Fresco's image pipeline (so it comes from its
 * caches when it is there) and hands it to a BitmapCallback on the main thread; the callback gets
 * null when the image cannot be loaded.
 */
public class GetBitmapFromPipelineFresco {

    private static GetBitmapFromPipelineFresco instance;

    private final Context mContext;

    private GetBitmapFromPipelineFresco(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GetBitmapFromPipelineFresco getInstance(Context context) {
        if (instance == null) {
            instance = new GetBitmapFromPipelineFresco(context);
        }
        return instance;
    }

    /**
     * A path without a scheme is a local file.
     */
    public void getImageBitmap(String path, int width, int height, BitmapCallback callback, boolean isCircular, boolean isProgressive) {
        Uri uri = null;
        if (path != null) {
            uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        }
        getImageBitmap(uri, width, height, callback, isCircular, isProgressive);
    }

    /**
     * The bitmap is scaled to width x height, and cut to a circle when isCircular is set.
     */
    public void getImageBitmap(Uri uri, final int width, final int height, final BitmapCallback callback, final boolean isCircular, boolean isProgressive) {
        if (uri == null) {
            callback.onBitmapCreated(null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(isProgressive)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, mContext);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onBitmapCreated(null);
                    return;
                }
                // The pipeline releases its bitmap after this call, so the callback gets a copy.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled == bitmap) scaled = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                callback.onBitmapCreated(isCircular ? circle(scaled) : scaled);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onBitmapCreated(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
