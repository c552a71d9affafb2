package com.miradex.yoapp.mediagallery.Utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.miradex.yoapp.R;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.architecture.control.constant.ActivityFeedConstant;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.Application;
import com.miradex.yoapp.mediagallery.model.PhotoItem;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media gallery helpers: media types, sizes, published items, installed apps and device metrics.
 * The type, size, duration and package helpers give the same answers as MediaUtil.
 */
public class Util {

    /**
     * At most this many items can be published at once (see BaseMediaActivity.canSelectMore).
     */
    public static final int MAX_PUBLISHED_ITEMS = 100;

    /**
     * Registration types returned by getRegisterType.
     */
    public static final int REGISTER_NONE = 0;
    public static final int REGISTER_PHONE = 1;
    public static final int REGISTER_FACEBOOK = 2;

    public static String getMediaType(String path) {
        return MediaUtil.getMediaType(path);
    }

    public static int getDefaultDrwable(String mediaType) {
        return MediaUtil.getDefaultDrwable(mediaType);
    }

    public static String getFileSize(long size) {
        return MediaUtil.getFileSize(size);
    }

    public static int dpToPx(float dp, Context context) {
        return MediaUtil.dpToPx(dp, context);
    }

    public static String getFormattedDuration(long millis) {
        return MediaUtil.getFormattedDuration(millis);
    }

    public static PackageInfo getPackageInfo(String apkPath, Context context) {
        return MediaUtil.getPackageInfo(apkPath, context);
    }

    public static String getAppNameFromPath(Context context, String apkPath) {
        return MediaUtil.getAppNameFromPath(context, apkPath);
    }

    public static String getPackagNameFromPath(Context context, String apkPath) {
        return MediaUtil.getPackagNameFromPath(context, apkPath);
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Chat content type code of a media type (see ActivityFeedConstant): PHOTO 4098, MUSIC 4100,
     * VIDEO 4104, APP 4112, anything else a file, 4128.
     */
    public static int getContentType(String mediaType) {
        if ("PHOTO".equalsIgnoreCase(mediaType)) {
            return ActivityFeedConstant.TYPE_PHOTO_MESSAGE;
        } else if ("MUSIC".equalsIgnoreCase(mediaType)) {
            return ActivityFeedConstant.TYPE_AUDIO_MESSAGE;
        } else if ("VIDEO".equalsIgnoreCase(mediaType)) {
            return ActivityFeedConstant.TYPE_VIDEO_MESSAGE;
        } else if ("APP".equalsIgnoreCase(mediaType)) {
            return ActivityFeedConstant.TYPE_APK_MESSAGE;
        }
        return ActivityFeedConstant.TYPE_FILE_MESSAGE;
    }

    /**
     * Label of a media type, as named on the MEDIA tabs.
     */
    public static String setContentType(Context context, String mediaType) {
        int label;
        if ("PHOTO".equalsIgnoreCase(mediaType)) {
            label = R.string.photos_yo_media;
        } else if ("MUSIC".equalsIgnoreCase(mediaType)) {
            label = R.string.music_yo_media;
        } else if ("VIDEO".equalsIgnoreCase(mediaType)) {
            label = R.string.videos_yo_media;
        } else if ("APP".equalsIgnoreCase(mediaType)) {
            label = R.string.apps_yo_media;
        } else {
            label = R.string.file_yo_media;
        }
        return context.getString(label);
    }

    //region Published items

    public static boolean isPublished(String path) {
        return PublishedMediaLoader.getInstance().containsMedia(path);
    }

    /**
     * Removes the published row of the path and reloads the published list.
     */
    public static void deleteFromPublished(String path, Context context) {
        PublishedMediaLoader loader = PublishedMediaLoader.getInstance();
        if (loader.getListAlreadyShared() == null) {
            loader.loadList(context);
        }
        ContentModel model = loader.getMatchItem(path);
        if (model == null) {
            return;
        }
        DBManager dbManager = CommonObjectClasss.getDatabase(context);
        dbManager.deletePublishedMedia(model.getRowId());
        loader.loadList(context);
    }

    /**
     * Removes the published rows of all the paths (files gone from the device) and reloads the
     * published list once.
     */
    public static void deletePublishContent(List<String> paths, Context context) {
        PublishedMediaLoader loader = PublishedMediaLoader.getInstance();
        if (loader.getListAlreadyShared() == null) {
            loader.loadList(context);
        }
        DBManager dbManager = CommonObjectClasss.getDatabase(context);
        for (String path : paths) {
            ContentModel model = loader.getMatchItem(path);
            if (model != null) {
                dbManager.deletePublishedMedia(model.getRowId());
            }
        }
        loader.loadList(context);
    }

    /**
     * True, with a toast, when publishing count more items would pass MAX_PUBLISHED_ITEMS.
     */
    public static boolean limitOfItems(int count, Context context) {
        PublishedMediaLoader loader = PublishedMediaLoader.getInstance();
        if (loader.getListAlreadyShared() == null) {
            loader.loadList(context);
        }
        if (loader.getNumberOfSharedItem() + count > MAX_PUBLISHED_ITEMS) {
            Toast.makeText(context, context.getString(R.string.publish_limit_reached, MAX_PUBLISHED_ITEMS),
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * A discovered item is valid here once its download is complete and its file is on disk.
     */
    public static boolean isValidItem(Context context, String hashId) {
        String url = CommonObjectClasss.getDatabase(context).getDownloadedContentUrl(hashId);
        return url != null && new File(url).exists();
    }

    /**
     * Published rows of older versions carry no md5; the service fills it in.
     */
    public static void handleOlderFile(Context context) {
        context.startService(new Intent(context, Md5HashUpdaterService.class));
    }

    //endregion

    //region Apps

    public static boolean isPackageExisted(String packageName, Context context) {
        if (packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void lunchTheApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Installed apps that are not system apps, as Application items whose path is the APK.
     */
    public static List<ContentModel> getInstalledApps(Context context) {
        List<ContentModel> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            if (packageInfo.applicationInfo == null
                    || (packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.add(new Application(packageInfo));
        }
        return apps;
    }

    public static void setAppIcon(String apkPath, ImageView imageView, Context context) {
        PackageInfo packageInfo = getPackageInfo(apkPath, context);
        if (packageInfo == null) {
            imageView.setImageResource(R.drawable.ic_android);
            return;
        }
        imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
    }

    //endregion

    //region Images

    public static Bitmap bitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap blurLight(Context context, Bitmap bitmap) {
        return FriendProfileUtil.blurLight(context, bitmap);
    }

    public static boolean isBitmapExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Path of the mini thumbnail of a MediaStore image, or null when there is none.
     */
    public static String getThumbnailPath(int imageId, Context context) {
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, new String[]{MediaStore.Images.Thumbnails.DATA});
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (isBitmapExists(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Recounts the photos of the item's folder. False when the folder has none left.
     */
    public static boolean validatePhotItem(PhotoItem item, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{item.getCaption()}, null);
            int count = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (new File(cursor.getString(0)).exists()) count++;
                }
            }
            item.setCount(count);
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    //endregion

    //region Files

    /**
     * Asks the media scanner to add the file to MediaStore.
     */
    public static void scanGallery(Context context, String path) {
        if (path == null) return;
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * File path of a file:// uri or of a uri of the app's FileProvider (external-path "external").
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        if ("content".equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 1 && "external".equals(segments.get(0))) {
                String rest = uri.getPath().substring(("/" + segments.get(0)).length());
                return Environment.getExternalStorageDirectory().getAbsolutePath() + rest;
            }
        }
        return uri.getPath();
    }

    //endregion

    /**
     * REGISTER_PHONE, REGISTER_FACEBOOK or REGISTER_NONE from the own registration type.
     */
    public static int getRegisterType(Context context) {
        String type = RegPrefManager.onPref(context).getMyRegistrationType();
        if ("ph".equalsIgnoreCase(type)) {
            return REGISTER_PHONE;
        } else if ("fb".equalsIgnoreCase(type)) {
            return REGISTER_FACEBOOK;
        }
        return REGISTER_NONE;
    }
}
