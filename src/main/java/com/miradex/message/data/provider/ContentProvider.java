/*
 * Gathers shareable content from the device: photos, videos and audio from the media store,
 * installed non-system apps from the package manager, and files found by walking external storage.
 * A single shared instance comes from onProvider. The list methods build items from a cursor and
 * skip rows whose file no longer exists. They return null when the query yields no cursor or no
 * rows. The streaming methods instead pass each item to a MessageUICallback through refresh as it
 * is found. listFile reports through the callback stored by the latest feedBuckets or feedFiles
 * call, so one of those must run first.
 */
package com.miradex.message.data.provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.miradex.message.callback.MessageUICallback;
import com.miradex.message.data.model.content.ApkContent;
import com.miradex.message.data.model.content.AudioContent;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.FileBucketContent;
import com.miradex.message.data.model.content.FileContent;
import com.miradex.message.data.model.content.PhotoBucketContent;
import com.miradex.message.data.model.content.PhotoContent;
import com.miradex.message.data.model.content.VideoContent;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentProvider {
    /**
     * Single shared instance, created on the first onProvider call.
     */
    private static ContentProvider sProvider;

    /*
    Caching
     */
    private MessageUICallback<Content> photoMessageUICallback;
    /**
     * Callback that listFile notifies for each newly accepted file; every feedBuckets or feedFiles
     * call replaces it.
     */
    private MessageUICallback<Content> fileBucketMessageUICallback;
    /**
     * The four file buckets, created by the first feedBuckets call and then reused, so files
     * already added to them stay across later scans.
     */
    private FileBucketContent[] fileBucket;

    /*
    File bucket counting
     */
    private final int apkBucket = 0;
    /**
     * Positions of the Documents, eBooks and ZIP buckets in fileBucket; the APK bucket sits at 0.
     */
    private final int docBucket = 1;
    private final int bookBucket = 2;
    private final int zipBucket = 3;

    private ContentProvider() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two providers.
     */
    public static synchronized ContentProvider onProvider() {
        if (sProvider == null) {
            sProvider = new ContentProvider();
        }
        return sProvider;
    }

    /**
     * @param activity
     * @return list of captured photos, URI as paths
     */
    public List<Content> getPhotos(Activity activity) {
/*
Get photo cursor
 */
        final Uri photoUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] columns = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN
        };
        // Newest photos first.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // Only rows in the folder whose display name is exactly Camera are read; photos in other
        // folders are left out.
        final String whereClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='Camera'";

        /*
        Camera cursor
         */
        final Cursor photoCursor = activity.getContentResolver().
            query(photoUri, columns, whereClause, null, orderBy);
        // A null cursor means the query could not run, and callers get null, just as when no row
        // matches.
        if (photoCursor == null) {
            return null;
        }

        /*
        Cursor columns index
         */
        final int idColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
        final int dataColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);

        /*
        List
         */
        List<Content> list = null;
        // The list stays null when the cursor has no rows, but it is an empty list when rows exist
        // and every file is missing, so callers must handle both.
        if (photoCursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                String path = photoCursor.getString(dataColumnIndex);
                // Rows whose file is no longer on disk are skipped, since the media store can
                // still list deleted files.
                if (new File(path).exists()) {
                    String thumbPath = Util.getThumbnailPath(photoCursor.getInt(idColumnIndex), activity);
                    // With no thumbnail path, the full image path stands in, so thumbPath is never
                    // null here.
                    if (thumbPath == null) {
                        thumbPath = path;
                    }
                    PhotoContent photoContent = new PhotoContent();
                    photoContent.path = path;
                    photoContent.thumbPath = thumbPath;
                    list.add(photoContent);
                }
            } while (photoCursor.moveToNext());
        }
        photoCursor.close();
        return list;
    }

    /**
     * @param activity
     * @return List of Videos
     */
    public List<Content> getVideos(final Activity activity) {
/*
Video cursor
 */
        final Uri videoUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] columns = new String[] {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.ARTIST
        };

        // All videos on external storage, with no filter, sorted by display name.
        final Cursor videoCursor =
            activity.getContentResolver().query(videoUri, columns, null, null, MediaStore.Video.Media.DISPLAY_NAME);
        if (videoCursor == null) {
            return null;
        }
        /*
        Columns index
         */
        final String[] thumbColumns = {
            MediaStore.Video.Media.DATA
        };
        // getColumnIndexOrThrow throws IllegalArgumentException if one of these required columns
        // is missing; album and artist below use getColumnIndex, which returns -1 instead.
        final int idColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        final int sizeColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        final int displayNameColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        final int durationColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        final int filePathColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        final int albumColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
        final int artistColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
        /*
        Generate
         */
        List<Content> list = null;
        // As in getPhotos, the result is null with no rows and possibly empty when every file is
        // missing.
        if (videoCursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                final String videoName = videoCursor.getString(displayNameColumn);
                final String artist = videoCursor.getString(artistColumn);
                final String album = videoCursor.getString(albumColumn);
                final long size = videoCursor.getLong(sizeColumn);
                final long duration = videoCursor.getLong(durationColumn);
                final String path = videoCursor.getString(filePathColumn);
                if (new File(path).exists()) {
                    // The thumbnail path may be null when the thumbnails table has no row for this
                    // video id.
                    String thumbUri = getVideoThumbnail(activity, videoCursor.getInt(idColumn), thumbColumns);
                    VideoContent videoContent = new VideoContent();
                    videoContent.name = videoName;
                    videoContent.artist = artist;
                    videoContent.album = album;
                    videoContent.size = size;
                    videoContent.duration = duration;
                    videoContent.path = path;
                    videoContent.thumbPath = thumbUri;
                    list.add(videoContent);
                }
            } while (videoCursor.moveToNext());
        }
        videoCursor.close();
        return list;
    }

    /**
     * @param activity
     * @return List of Audios
     */
    public List<Content> getAudios(Activity activity) {
        final Uri audioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] columns = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID
        };
        // Video.Media.DISPLAY_NAME and Audio.Media.DISPLAY_NAME are the same inherited
        // MediaColumns constant, so this sorts audio by display name.
        final Cursor audioCursor =
            activity.getContentResolver().query(audioUri, columns, null, null, MediaStore.Video.Media.DISPLAY_NAME);
        if (audioCursor == null) {
            return null;
        }
        /*
        Columns index
         */
        List<Content> list = null;
        // Column indexes are looked up only once a first row exists; a missing column gives -1.
        if (audioCursor.moveToFirst()) {
            list = new ArrayList<>();
            final int displayNameColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            final int sizeColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            final int durationColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            final int albumIdColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            final int dataColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            final int albumColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            final int artistColumn = audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

            do {
                final String audioName = audioCursor.getString(displayNameColumn);
                final String artist = audioCursor.getString(artistColumn);
                final String album = audioCursor.getString(albumColumn);
                final long size = audioCursor.getLong(sizeColumn);
                final long duration = audioCursor.getLong(durationColumn);
                final String path = audioCursor.getString(dataColumn);

                if (new File(path).exists()) {
                    // Artwork is looked up by album id, so all tracks of one album share one
                    // thumbnail path, which may be null.
                    final String thumbUri = getAudioThumbnail(activity, audioCursor.getInt(albumIdColumn));
                    AudioContent audioContent = new AudioContent();
                    audioContent.name = audioName;
                    audioContent.artist = artist;
                    audioContent.album = album;
                    audioContent.size = size;
                    audioContent.duration = duration;
                    audioContent.path = path;
                    audioContent.thumbPath = thumbUri;
                    list.add(audioContent);
                }
            } while (audioCursor.moveToNext());
        }
        audioCursor.close();
        return list;
    }

    /**
     * @param activity
     * @return List of APKs
     */
    public List<Content> getApks(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        // GET_META_DATA also loads each app's meta-data bundle into the returned PackageInfo.
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        final int size = packages.size();
        // null is returned only when no package is listed; if every package is a system one, the
        // result is an empty list.
        if (size == 0) {
            return null;
        }
        List<Content> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = packages.get(i);
            // Apps with the FLAG_SYSTEM bit are skipped, so only user-installed apps are listed.
            if (!isSystemPackage(packageInfo)) {
                ApkContent apkContent = new ApkContent();
                apkContent.packageInfo = packageInfo;
                // loadLabel gives the app name the user sees, which is also the sort key below.
                apkContent.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                try {
                    // File.length gives the package file size in bytes, or 0 if the file does not
                    // exist; any exception, such as a null source dir, leaves size at 0.
                    apkContent.size = new File(packageInfo.applicationInfo.publicSourceDir).length();
                } catch (Exception e) {

                }
                list.add(apkContent);
            }
        }
             /*
        Sort
         */
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content lhs, Content rhs) {
                // The casts hold because this list receives only ApkContent items; names compare
                // ignoring case, so "alpha" sorts before "Beta".
                ApkContent lhsApk = (ApkContent) lhs;
                ApkContent rhsApk = (ApkContent) rhs;
                return lhsApk.name.compareToIgnoreCase(rhsApk.name);
            }
        });

        return list;
    }

    /**
     * Stores the callback for listFile, builds the four buckets on the first call only, then
     * passes each bucket to the callback in array order: APK, Documents, eBooks, ZIP.
     */
    public void feedBuckets(final Activity activity, final MessageUICallback<Content> messageUICallback) {
        fileBucketMessageUICallback = messageUICallback;
        // Buckets are created once; later calls only resend them, with the files gathered so far.
        if (fileBucket == null) {
/*
Startup
 */
            fileBucket = new FileBucketContent[4];
            for (int i = 0; i < 4; i++) {
                fileBucket[i] = new FileBucketContent();
            }
/*
APK files
 */
            fileBucket[apkBucket].caption = "APK";
            fileBucket[apkBucket].extensions = ".apk";
            // path holds the drawable resource id as text rather than a file path; it marks the
            // bucket's icon.
            fileBucket[apkBucket].path = String.valueOf(R.drawable.ic_android);
/*
Document files
 */
            fileBucket[docBucket].caption = "Documents";
            // Each entry is matched whole against the file extension, so "docx" and "xlsx" are
            // found here.
            fileBucket[docBucket].extensions = ".doc, .docx, .ppt, .xls, .xlsx";
            // Documents icon, stored as a resource id in text form like the others.
            fileBucket[docBucket].path = String.valueOf(R.drawable.ic_document);
/*
eBook files
 */
            fileBucket[bookBucket].caption = "eBooks";
            // One entry, so only names ending in a "pdf" extension reach this bucket.
            fileBucket[bookBucket].extensions = ".pdf";
            fileBucket[bookBucket].path = String.valueOf(R.drawable.ic_book);
/*
Zip files
 */
            fileBucket[zipBucket].caption = "ZIP Files";
            // FileBucketContent accepts a file only when its extension equals a whole listed
            // entry, so "a.rar" matches ".rar".
            fileBucket[zipBucket].extensions = ".zip, .rar";
            fileBucket[zipBucket].path = String.valueOf(R.drawable.ic_compressed);
        }
        /*
        Refresh
         */
        for (FileBucketContent bucketContent : fileBucket) {
            messageUICallback.refresh(bucketContent);
        }
    }

    /**
     * Scans all of external storage from its root for files that fit the given bucket, reporting
     * each new accepted file through the callback while it walks; the whole scan runs on the
     * calling thread.
     */
    public void feedFiles(FileBucketContent fileBucketContent, MessageUICallback<Content> messageUICallback) {
        fileBucketMessageUICallback = messageUICallback;
        // getExternalStorageDirectory gives the root of primary shared storage, and the walk
        // starts there.
        String scanPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(scanPath);
        listFile(fileBucketContent, f);
    }

    /**
     * Coarse filter by name ending over every bucket type; the bucket's own extension list then
     * decides. Callers pass the lowercased name, so "REPORT.PDF" is checked as "report.pdf".
     */
    private boolean isExpectedFile(String name) {
        return (name.endsWith(".apk") || name.endsWith(".pdf")
            || name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".doc") || name.endsWith(".docx") || name
            .endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith("xls") || name.endsWith(".xlsx"));
    }

    /**
     * Walks depth first: a readable directory's children are visited first, then f itself, file or
     * directory, is checked by name, and accepted names are added to the bucket and sent to the
     * stored callback.
     */
    public void listFile(final FileBucketContent fileBucketContent, File f) {
        // A null f ends this branch of the walk without reporting anything.
        if (f == null) {
            return;
        }
        // Recurse into readable directories
        if (f.isDirectory()) {
            // An unreadable directory is skipped with everything below it, and its own name is not
            // checked.
            if (!f.canRead()) {
                return;
            }
            File files[] = f.listFiles();
            // listFiles returns null on an I/O error, so that directory is skipped.
            if (files == null) {
                return;
            }
            for (File file : files) {
                listFile(fileBucketContent, file);
            }
        }
        // Directories fall through to this check as well, so a directory whose name ends in a
        // listed extension is offered to the bucket too.
        if (isExpectedFile(f.getName().toLowerCase())) {
/* Content layout data */
            FileContent fileContent = new FileContent();
            // The name keeps its original case; only the filter above uses the lowercased form.
            fileContent.name = f.getName();
            fileContent.path = f.getAbsolutePath();
/* Notify the UI of a newly added file */
            if (fileBucketContent.addFileContent(fileContent)){
                    fileBucketMessageUICallback.refresh(fileContent);
            }
        }
    }

    /**
     * Returns the stored path of a video's thumbnail, or null when no thumbnail row exists.
     */
    private String getVideoThumbnail(final Activity activity, int videoID, String[] columns) {
        Cursor videoThumbCursor = null;
        final ContentResolver crThumb = activity.getContentResolver();
        final String whereClause = MediaStore.Video.Thumbnails.VIDEO_ID + " = " + videoID;
        // getThumbnail makes the media store create the micro thumbnail if it is not there yet, so
        // the query below can find a row; the bitmap it returns is not used.
        MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoID, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        // The finally block closes the cursor on every exit, including the early returns inside
        // the try.
        try {
            videoThumbCursor =
                activity.getContentResolver().
                    query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns, whereClause, null, null);
            if (videoThumbCursor == null) {
                return null;
            }
            if (videoThumbCursor.moveToFirst()) {
                // DATA of the first matching row is the thumbnail file path; any further rows for
                // the same video are ignored.
                return videoThumbCursor.
                    getString(videoThumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            if (videoThumbCursor != null) {
                videoThumbCursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up the album art path for an album id; returns null when the album row or its art is
     * missing.
     */
    private String getAudioThumbnail(final Activity activity, int albumID) {
        final Cursor albumCursor = activity.getContentResolver().
            query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums._ID,
                MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=" + albumID, null, null);
        String path = null;

        if (albumCursor == null) {
            return null;
        }
        final int albumArtColumn = albumCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART);
        // Only the first row counts; the id filter should match at most one album.
        if (albumCursor.moveToFirst()) {
            String imgPath = albumCursor.getString(albumArtColumn);
            path = imgPath;
        }
        albumCursor.close();
        return path;
    }

    /**
     * @param packageInfo
     * @return SystemPackages
     */
    private boolean isSystemPackage(PackageInfo packageInfo) {

        // True when the FLAG_SYSTEM bit is set, whatever other flag bits are present.
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
        );
    }

    /**
     * Returns the file path of the image's mini thumbnail from the media store, or null if there
     * is none; the cursor is closed on both paths.
     */
    public String getThumbnailPath(int mImageId, Context context) {
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), mImageId,
            MediaStore.Images.Thumbnails.MINI_KIND, null);
        // A null cursor and an empty cursor both lead to null.
        if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            cursor.close();
            return path;
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Counts the photos in the folder named by caption whose files still exist, writes that number
     * into count and returns true if at least one remains.
     */
    public boolean validatePhotoBucketContent(PhotoBucketContent photoBucketContent, Context context) {
        int count = 0;

        final Uri photoUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] columns = {MediaStore.Images.Media.DATA};
        // The caption is bound as a ? argument, so folder names containing quotes need no
        // escaping.
        final String whereClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        // String.valueOf turns a null caption into the text "null", which is then matched as a
        // folder name.
        final String[] whereArgs = {String.valueOf(photoBucketContent.caption)};
        final Cursor photoCursor = context.getContentResolver().
            query(photoUri, columns, whereClause, whereArgs, null);
        if ((photoCursor != null) && photoCursor.moveToFirst()) {
            final int dataColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String path = photoCursor.getString(dataColumnIndex);
                if (new File(path).exists()) {
                    count += 1;
                }
            } while (photoCursor.moveToNext());
        }
        // count is written even when it is 0 or the query failed, replacing any earlier value.
        photoBucketContent.count = count;
        if (photoCursor != null) {
            photoCursor.close();
        }
        return (count > 0);
    }

    /**
     * Builds one PhotoBucketContent per photo folder, with its name, a thumbnail and the number of
     * files that still exist; folders with none are dropped. Returns null when the query fails or
     * has no rows.
     */
    public List<Content> photoBuckets(Activity activity, MessageUICallback<Content> messageUICallback) {
        photoMessageUICallback = messageUICallback;
        final Uri photoUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The count(_id) expression comes back as a column named _count.
        final String[] columns = {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.Media._ID
            + ") as _count",
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
        };
        // The selection text closes the provider's WHERE parenthesis and appends GROUP BY, so the
        // query returns one row per folder.
        final String groupBy = "1) GROUP BY (" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        // Folders sorted by name ignoring case, so "camera" and "Camera" sort side by side.
        final String orderBy
            = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " COLLATE NOCASE asc"
            + "," + MediaStore.Images.Media.DATE_TAKEN + " DESC";

        /*
        Bucket cursor, one row per folder
        */
        final Cursor photoCursor = activity.getContentResolver().
            query(photoUri, columns, groupBy, null, orderBy);
        if (photoCursor == null) {
            return null;
        }
        /*
        Cursor columns index
         */
        final int idColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
        final int dataColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        final int captionColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // getColumnIndex gives -1 if the _count alias is not in the result.
        final int countColumnIndex = photoCursor.getColumnIndex("_count");
        /*
        Content generate
         */
        List<Content> list = null;
        if (photoCursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                String path = photoCursor.getString(dataColumnIndex);
                String caption = photoCursor.getString(captionColumnIndex);
                // The thumbnail uses the _ID of the grouped row; when there is none, that row's
                // DATA path is kept.
                String thumbPath = getThumbnailPath(photoCursor.getInt(idColumnIndex), activity);
                if (thumbPath != null) {
                    path = thumbPath;
                }
                PhotoBucketContent photoBucketContent = new PhotoBucketContent();
                photoBucketContent.caption = caption;
                // This grouped count is replaced by validatePhotoBucketContent with the number of
                // files that still exist.
                photoBucketContent.count = photoCursor.getInt(countColumnIndex);
                photoBucketContent.thumbPath = path;
                /*
                Validate
                 */
                if (validatePhotoBucketContent(photoBucketContent, activity)) {
                    list.add(photoBucketContent);
                }
            } while (photoCursor.moveToNext());
        }
        photoCursor.close();
        return list;
    }

    /**
     * Passes the photos of one folder, newest first, to the callback one at a time instead of
     * returning a list; nothing is sent if the query fails or the folder is empty.
     */
    public void photoFiles(Activity activity, PhotoBucketContent photoBucketContent,
                           MessageUICallback<Content> messageUICallback) {
        photoMessageUICallback = messageUICallback;
         /*
        Get photo cursor
         */
        final Uri photoUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] columns = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA
        };
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        final String whereClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        // As in validatePhotoBucketContent, the caption is bound as an argument, and a null
        // caption becomes "null".
        final String[] whereArgs = {String.valueOf(photoBucketContent.caption)};

        /*
        Bucket photos cursor
         */
        final Cursor photoCursor = activity.getContentResolver().
            query(photoUri, columns, whereClause, whereArgs, orderBy);
        if (photoCursor == null) {
            return;
        }
        /*
        Cursor columns index
         */
        final int idColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
        final int dataColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        /*
        List
         */
        if (photoCursor.moveToFirst()) {
            do {
                String path = photoCursor.getString(dataColumnIndex);
                if (new File(path).exists()) {
                    // Falls back to the full image path when no mini thumbnail exists, so
                    // thumbPath is never null.
                    String thumbPath = getThumbnailPath(photoCursor.getInt(idColumnIndex), activity);
                    if (thumbPath == null) {
                        thumbPath = path;
                    }
                    PhotoContent photoContent = new PhotoContent();
                    photoContent.path = path;
                    photoContent.thumbPath = thumbPath;
                    // With a null callback, the method only walks the cursor and sends nothing.
                    if (messageUICallback != null) {
                        messageUICallback.refresh(photoContent);
                    }
                }
            } while (photoCursor.moveToNext());
        }
        // Closed after the last row, whether or not any photo was sent.
        photoCursor.close();
    }
}
