package com.miradex.yoapp.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.apache.commons.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Scales images from files and encodes them as Base64 JPEG text, the form in which thumbnails
 * and avatars travel in messages, discovery frames and uploads. Decoding samples large files down
 * while reading, so a camera photo never has to fit in memory at full size.
 */
public class OnScaler {

    /**
     * How large a thumbnail is made for its use: a list thumbnail, the preview sent along with a
     * shared file, or a picture shown on the screen.
     */
    public enum ImageTier {
        THUMB, SHARE, VIEW
    }

    /** What a source handed to {@link #getCompressedRoundedImagePathOfContact} holds. */
    public enum Type {
        IMAGE
    }

    private static final int THUMB_SIZE = 256;
    private static final int SHARE_SIZE = 160;
    private static final int AVATAR_SIZE = 320;
    private static final int SCANNING_AVATAR_SIZE = 64;

    private static OnScaler onScaler;

    private final Context mContext;

    private OnScaler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized OnScaler init(Context context) {
        if (onScaler == null) {
            onScaler = new OnScaler(context);
        }
        return onScaler;
    }

    /**
     * dip to pixels for this screen, truncated toward zero.
     */
    public int convertDipToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Decodes the file at no less than the requested size (power-of-two sampling). null when the
     * file is missing or not an image.
     */
    public Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
        return decode(path, reqWidth, reqHeight, null);
    }

    /**
     * As {@link #decodeScaledBitmapFromSdCard}, decoded into RGB_565 to halve the memory used.
     */
    public Bitmap decodeBitmapFromPath(String path, int reqWidth, int reqHeight) {
        return decode(path, reqWidth, reqHeight, Bitmap.Config.RGB_565);
    }

    /**
     * Decodes the file at its full size, sampled down only as far as needed to fit the screen.
     */
    public Bitmap decodeBitmapFromSdCard(String path) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return decode(path, metrics.widthPixels, metrics.heightPixels, null);
    }

    /**
     * The image scaled so that its longer side is at most the size of the tier. null when the
     * file cannot be decoded.
     */
    public Bitmap getThumnailImage(ImageTier tier, String path) {
        int size = sizeOf(tier);
        return fitInto(decode(path, size, size, null), size, size);
    }

    /**
     * JPEG at the given quality (0-100), as Base64 text. null for a null bitmap.
     */
    public String Bitmap2String(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The image file as Base64 JPEG at the given quality. null when it cannot be decoded.
     */
    public String ImgFile2String(String path, int quality) {
        return Bitmap2String(decodeBitmapFromSdCard(path), quality);
    }

    /**
     * The image fitted into width x height, as Base64 JPEG.
     */
    public String prepareThumbString(String path, int width, int height) {
        return Bitmap2String(fitInto(decode(path, width, height, null), width, height), 50);
    }

    /**
     * A profile picture ready to upload: at most AVATAR_SIZE on its longer side, Base64 JPEG.
     */
    public String compressScaleImageFromSDCard(String path) {
        return Bitmap2String(fitInto(decode(path, AVATAR_SIZE, AVATAR_SIZE, null), AVATAR_SIZE, AVATAR_SIZE), 70);
    }

    /**
     * The small avatar that goes out in discovery frames to nearby devices. An empty text when
     * there is no readable picture.
     */
    public String prepareMyImageForHyperLocalScanning(String path) {
        String image = Bitmap2String(fitInto(decode(path, SCANNING_AVATAR_SIZE, SCANNING_AVATAR_SIZE, null),
                SCANNING_AVATAR_SIZE, SCANNING_AVATAR_SIZE), 50);
        return image == null ? "" : image;
    }

    /**
     * A circle cut from the bitmap's centre square on a disc of the given colour, leaving a ring
     * of borderWidth pixels.
     */
    public Bitmap getTransformedBitmap(Bitmap bitmap, int color, int borderWidth) {
        return YoCommonUtility.getInstance().getTransformedBitmap(bitmap, color, borderWidth);
    }

    /**
     * Writes a copy of the image that fits into width x height beside the original ("a.jpg" gives
     * "a_scaled.jpg") and returns its path. null when the image already fits or cannot be read;
     * the original is then sent as it is.
     */
    public String getScaledImageUri(String path, int width, int height) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds == null || (bounds.outWidth <= width && bounds.outHeight <= height)) return null;
        Bitmap scaled = fitInto(decode(path, width, height, null), width, height);
        if (scaled == null) return null;
        File source = new File(path);
        File target = new File(source.getParentFile(), FilenameUtils.getBaseName(path) + "_scaled.jpg");
        return write(scaled, Bitmap.CompressFormat.JPEG, 90, target) ? target.getAbsolutePath() : null;
    }

    /**
     * A round width x height copy of a contact's picture (a content Uri or a file path) on the
     * background colour, kept as PNG in the app's cache. Returns its path, or null when the
     * picture cannot be read.
     */
    public String getCompressedRoundedImagePathOfContact(Type type, String source, int width, int height, int backgroundColor) {
        if (source == null) return null;
        Bitmap bitmap = null;
        try {
            Uri uri = Uri.parse(source);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                bitmap = decode(uri.getPath(), width, height, null);
            } else {
                InputStream in = mContext.getContentResolver().openInputStream(uri);
                if (in != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap rounded = getTransformedBitmap(scaled, backgroundColor, 0);
        File folder = new File(mContext.getCacheDir(), "contact_thumbs");
        if (!folder.exists()) folder.mkdirs();
        File target = new File(folder, Integer.toHexString(source.hashCode()) + "_" + width + "x" + height + ".png");
        return write(rounded, Bitmap.CompressFormat.PNG, 100, target) ? target.getAbsolutePath() : null;
    }

    private int sizeOf(ImageTier tier) {
        switch (tier) {
            case SHARE:
                return SHARE_SIZE;
            case VIEW:
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                return Math.max(metrics.widthPixels, metrics.heightPixels);
            case THUMB:
            default:
                return THUMB_SIZE;
        }
    }

    private static BitmapFactory.Options readBounds(String path) {
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        try {
            BitmapFactory.Options options = readBounds(path);
            if (options == null) return null;
            int sampleSize = 1;
            while (reqWidth > 0 && reqHeight > 0
                    && options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            if (config != null) options.inPreferredConfig = config;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    private static Bitmap fitInto(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) return bitmap;
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File target) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
