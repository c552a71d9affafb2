/*
 * Loads local images, APK icons and GIFs into ImageViews, keeping built bitmaps in a per-path
 * cache. setImageView and setAppView both check that the file exists, try the cache, build a
 * bitmap on a miss, store it and display it, returning false when any step yields nothing.
 * createImageBitmap decodes a scaled image and copies it to ARGB_8888, while createAppBitmap pulls
 * the icon out of an APK archive. The cache is a WeakHashMap keyed by the path string, so an entry
 * can disappear once no strong reference to that key remains.
 */
package com.miradex.yoapp.architecture.util.activity_feed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.widget.ImageView;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.OnScaler;

import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;

public class ImageViewer {

    private static ImageViewer imageViewer;

    public static ImageViewer getInstance(Context context) {

        // Created on the first call; later calls ignore their context argument, so the instance
        // keeps the first context it was given.
        if (imageViewer == null) imageViewer = new ImageViewer(context);

        return imageViewer;
    }

    private ImageViewer(Context context) {
        this.context = context;

    }


    private Context context;

    /**
     * Both setImageView and setAppView read and write here, so a bitmap cached for a path by one
     * is served to the other.
     */
    private WeakHashMap<String, Bitmap> bitmapContainer = new WeakHashMap<>();


    public boolean setImageView(ImageView imageView, String path) {

        if (path != null && new File(path).exists()) {

            Bitmap bitmap = getBitmap(path);
            if (bitmap == null) bitmap = createImageBitmap(path);

            if (bitmap == null) return false;

            setBitmap(path, bitmap);

            imageView.setImageBitmap(bitmap);

            return true;

        } else {

            return false;
        }

    }


    public void setGIFView(ImageView imageView, String path) {

        try {
            // The GifDrawable is built straight from the file path without caching; a load failure
            // is printed and the view is left as it was.
            imageView.setImageDrawable(new GifDrawable(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Icon drawables other than bitmaps and vectors are drawn by createAppBitmap onto a new
     * bitmap at their intrinsic size; one without an intrinsic size gives false.
     */
    public boolean setAppView(ImageView imageView, String path) {

        if (path != null && new File(path).exists()) {

            Bitmap bitmap = getBitmap(path);
            if (bitmap == null) bitmap = createAppBitmap(path);

            if (bitmap == null) return false;

            setBitmap(path, bitmap);

            imageView.setImageBitmap(bitmap);

            return true;

        } else {

            return false;
        }

    }


    private void setBitmap(String path, Bitmap bitmap) {

        bitmapContainer.put(path, bitmap);
    }


    private Bitmap getBitmap(String path) {

        return bitmapContainer.get(path);
    }


    private Bitmap createImageBitmap(String path) {

        Bitmap bitmap = null;

        try {

            // Decoding is requested at 200 by 200 through OnScaler; any exception, including a
            // null decode result reaching RGB565toARGB888, is printed and gives null.
            bitmap = OnScaler.init(OnContext.get(context)).decodeBitmapFromPath(path, 200, 200);

            return RGB565toARGB888(bitmap);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;

    }


    private Bitmap createAppBitmap(String path) {

        PackageManager pm = context.getPackageManager();

        // getPackageArchiveInfo parses the archive at path without installing it; null means it is
        // not a readable package.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) return null;

        // Pointing both source dirs at the archive lets loadIcon resolve the icon from that file's
        // resources.
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;

        final Class bitmapDrawableClass = BitmapDrawable.class;

        Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);

        // Bitmap icons are returned as they are, without a copy.
        if (bitmapDrawableClass.isInstance(drawable))
            return ((BitmapDrawable) drawable).getBitmap();

        if (VectorDrawable.class.isInstance(drawable)) {

            return getBitmap(drawable);
        }


        // Bitmap.createBitmap rejects non-positive sizes, so such drawables give null here
        // instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return null;

        return getBitmap(drawable);


    }


    /**
     * The drawable (a VectorDrawable, API 21+, or any other) is rendered at its intrinsic size.
     */
    private static Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Reads every pixel as an ARGB int and writes it into a new ARGB_8888 bitmap of the same size,
     * so the result is 32-bit whatever the source config was. The buffer holds width times height
     * ints, e.g. 40,000 for a 200x200 image.
     */
    private Bitmap RGB565toARGB888(Bitmap img) throws Exception {

        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

//Get the pixels.  Each int is the color value for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

//Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

//Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
}
