/*
 * Keeps one shared ImageFetcher behind a process-wide singleton and forwards load, pause,
 * exit-early and cache calls to it. It also converts dp to pixels and turns bitmaps into Base64
 * PNG text and back. The first with() call stores the context and builds the fetcher and its
 * cache, named yo-images and set to half of app memory. Later calls return the same instance and
 * ignore their context. with() must run before convertDipToPixels or setImageSize, because both
 * read the stored context.
 */
package com.miradex.yoapp.onimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.ImageView;

import com.miradex.yoapp.R;

import java.io.ByteArrayOutputStream;

public class ImageClient {

    public static final String LOCAL_IMAGE_SCHEME= "local://";
    static int cachesize = 10 * 1024 * 1024; // 10 MiB
    private static LruCache<String, Bitmap> memoryCache;


    private static Context mContext;



  private static  ImageFetcher mImageFetcher;

    private static final String IMAGE_CACHE_DIR = "yo-images";

    private static int mImageThumbSize;

    private static ImageClient imageClient;

    private ImageClient() {
    }

    /**
     * Only the first context passed is kept. The fetcher's size comes from the
     * image_thumbnail_size dimension resource, already in pixels.
     */
    public static ImageClient with(Context context) {
        if(imageClient==null) {
            mContext=context;
            if (mImageFetcher == null) {
                mImageThumbSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
                ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
                cacheParams.setMemCacheSizePercent(0.5f); // Set memory cache to 50% of app memory
                mImageFetcher = new ImageFetcher(context, mImageThumbSize);
                // Starts with 0 as the loading placeholder, which setLoadingImage can replace
                // later.
                mImageFetcher.setLoadingImage(0);
                mImageFetcher.addImageCache(cacheParams);
            }
            imageClient = new ImageClient();
        }
        return imageClient;
    }

    public void setDisplayingItemIndex(int monFromItem, int monToItem) {
        mImageFetcher.setDisplayingItemIndex(monFromItem, monToItem);
    }

    public void setLoadingImage(int result) {
        mImageFetcher.setLoadingImage(result);
    }

    public void setImageFadeIn(boolean b) {
        mImageFetcher.setImageFadeIn(b);
    }

    /**
     * Width and height arrive in dp and are converted here. For example, 100 dp on a density 2.0
     * screen reaches the fetcher as 200 px.
     */
    public void setImageSize(int width, int height) {
        mImageFetcher.setImageSize(convertDipToPixels(width), convertDipToPixels(height));
    }

    public void loadImage(Object obj, ImageView imageView) {
        loadImage(obj,imageView,false);
    }

    public void loadImage(Object obj, ImageView imageView, boolean isRounded) {
        mImageFetcher.loadImage(obj, imageView,isRounded);
    }

    public void loadImage(int result, ImageView imageView) {
        mImageFetcher.loadImage(result, imageView);
    }

    /**
     * Height comes before width and is forwarded in that order. The bitmap is delivered through
     * the BitmapLoader callback, not returned.
     */
    public void getBitmapFromURL(String imageURI,int height,int width,BitmapLoader bitmapLoader) {
        mImageFetcher.loadImage(imageURI, height,width,bitmapLoader);
    }

    public void startProcessingRequest() {
        mImageFetcher.setPauseWork(false);
    }

    public void stopProcessingRequest() {
        mImageFetcher.setPauseWork(true);
    }

    /**
     * This and stopExitTasksEarly toggle the same fetcher flag, true here and false there.
     */
    public void startExitTasksEarly() {
        mImageFetcher.setExitTasksEarly(true);
    }

    public void stopExitTasksEarly() {
        mImageFetcher.setExitTasksEarly(false);
    }

    public void flushCache() {
        mImageFetcher.flushCache();
    }

    public void closeCache() {
        mImageFetcher.closeCache();
    }
    /**
     * Interface for callback to be invoked when bitmap decoded
     */
    public interface BitmapLoader {

        public void onBitmapLoaded(Bitmap bitmap);
    }

    public void clearCache() {
        mImageFetcher.clearCache();
    }

    /**
     * applyDimension multiplies dipVal by the display density, and the cast truncates toward zero.
     * So 10.5 dp at density 1.5 gives 15 px, from 15.75. Throws NullPointerException until with()
     * has stored a context.
     */
    public static int convertDipToPixels(float dipVal) {
        if(mContext!=null) {
            Resources r = mContext.getResources();
            return (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipVal,
                            r.getDisplayMetrics());
        }else{
            throw new NullPointerException();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the output
     * into lines every 76 characters.
     */
    public String encodeTobase64(Bitmap image) {
        Bitmap immagex=image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immagex.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);
        return imageEncoded;
    }

    public Bitmap getBitmapFromLocalEcodedString(String chatBody)  {
        return null;
    }
    public Bitmap decodeBase64(String input)
    {
        // Flag 0 equals Base64.DEFAULT, matching encodeTobase64. decodeByteArray returns null when
        // the bytes are not a decodable image.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public Bitmap decodeFile(String path){
        return null;
    }


    public static enum TYPE{
        CHAT,GALLERY
    }
}
