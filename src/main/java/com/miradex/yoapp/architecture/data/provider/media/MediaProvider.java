/*
 * Gathers the device's downloads, photos, photo buckets, camera images, videos, music, installed
 * apps and document-type files, and turns each into a media model object. Most readers walk a
 * cursor from a query helper, keep rows whose file still exists, fall back to the original path
 * when no thumbnail is found, and flag items added after the value from getLastYoUsingTime. Each
 * item is posted to the task's callback as soon as it is built, and most readers also return the
 * whole list. File scanning walks external storage once and caches the results in filesMapping for
 * later getFiles and getFileBuckets calls. The count methods store a MediaInfoParser as the task's
 * item instead of posting anything.
 */
package com.miradex.yoapp.architecture.data.provider.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.App;
import com.miradex.yoapp.architecture.data.model.media.Camera;
import com.miradex.yoapp.architecture.data.model.media.Downloads;
import com.miradex.yoapp.architecture.data.model.media.FileBucket;
import com.miradex.yoapp.architecture.data.model.media.Files;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaInfoParser;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Music;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;
import com.miradex.yoapp.architecture.data.model.media.Video;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.Utility.DateUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;

import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;

public final class MediaProvider extends ContentProvider {


    // cached file lists keyed by file type title
    private Map<String, List<Files>> filesMapping;

    /**
     * The item is set on the shared task inside the runnable, right before onTask, so the callback
     * reads the item this runnable carries. The callback is checked when the runnable runs, not
     * when it is posted, so a callback cleared in between is skipped.
     */
    private void postUi(final Task task, final MediaContent item) {
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (task.getCallback() != null) {
                    task.setItem(item);
                    task.getCallback().onTask(task);
                }
            }
        });
    }

    /**
     * Passes a whole list through onData and leaves the task's item untouched. getFiles uses this
     * to hand over one cached file list.
     */
    private void postUi(final Task task, final List items) {
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (task.getCallback() != null) {
                    task.getCallback().onData(task, items);
                }
            }
        });
    }

    /**
     * Returns null when the cursor is missing or has no rows, and a filled list otherwise. Each
     * row is also posted to the callback one at a time as it is read.
     */
    public List<MediaContent> getDownloadsContent(Task task) {

        List<MediaContent> downloadList = null;
        Context context = task.getContext();
        MediaDataProvider dataProvider = MediaDataProvider.getInstance(context);
        Cursor downloadCursor = dataProvider.getAllDownloadsContent();

        // The cursor is closed only inside this branch, after the loop has finished.
        if (AndroidUtil.hasCursor(downloadCursor)) {
            if (downloadCursor.moveToFirst()) {
                int thumbUrlColumnIndex = downloadCursor.getColumnIndex("thumb_url");
                int nameColumnIndex = downloadCursor.getColumnIndex("name");
                int hashColumnIndex = downloadCursor.getColumnIndex("hash_key");
                int fileSizeColumnIndex = downloadCursor.getColumnIndex("file_size");
                int fileColumnIndex = downloadCursor.getColumnIndex("file_url");
                int isLikeColumnIndex = downloadCursor.getColumnIndex("is_like");
                int isReshareColumnIndex = downloadCursor.getColumnIndex("is_reshare");
                int durationColumnIndex = downloadCursor.getColumnIndex("media_file_duration");
                int fileTypeColumnIndex = downloadCursor.getColumnIndex("file_type");
                int dateTimeColumnIndex = downloadCursor.getColumnIndex("time");

                downloadList = new ArrayList<>();

                do {
                    String filePath = downloadCursor.getString(fileColumnIndex);
                    String thumbUrl = downloadCursor.getString(thumbUrlColumnIndex);
                    String name = downloadCursor.getString(nameColumnIndex);
                    String hashKey = downloadCursor.getString(hashColumnIndex);
                    // The file size is kept as text in this table, so it is parsed here rather
                    // than read with getLong.
                    long fileSize = MediaUtil.getParsedLong(downloadCursor.getString(fileSizeColumnIndex));
                    int isLike = downloadCursor.getInt(isLikeColumnIndex);
                    int isReshare = downloadCursor.getInt(isReshareColumnIndex);
                    long duration = downloadCursor.getLong(durationColumnIndex);
                    String fileType = downloadCursor.getString(fileTypeColumnIndex);
                    String dateTime = downloadCursor.getString(dateTimeColumnIndex);

                    // Lower-casing with Locale.US keeps the suffix check from depending on the
                    // device language. For example, "Game.APK" becomes "game.apk" and matches.
                    // Package files then show the name that getAppNameFromPath returns for
                    // filePath instead of their file name.
                    if(name != null && name.toLowerCase(Locale.US).endsWith(".apk")){
                        name = MediaUtil.getAppNameFromPath(context, filePath);
                    }

                    // is_like and is_reshare are read as ints and stored as the like and reshare
                    // counts.
                    Downloads downloads = new Downloads(filePath)
                            .setThumbPath(thumbUrl)
                            .setContentName(name)
                            .setContentSize(fileSize)
                            .setContentLikeCount(isLike)
                            .setHashID(hashKey)
                            .setContentReShareCount(isReshare)
                            .setContentDuration(duration)
                            .setContentType(fileType)
                            .setContentDate(dateTime);

                    downloadList.add(downloads);
                    postUi(task, downloads);

                } while (downloadCursor.moveToNext());
            }
            AndroidUtil.closeCursor(downloadCursor);
        }

        return downloadList;
    }

    /**
     * Updates the MediaInfoParser already held by the task and puts back whatever
     * setDownloadItemCount returns. When no cursor comes back, the task is returned unchanged.
     */
    public Task getDownloadCount(Task task) {
        Context context = task.getContext();
        MediaDataProvider dataProvider = MediaDataProvider.getInstance(context);
        Cursor downloadCursor = dataProvider.getAllDownloadsContent();

        if (AndroidUtil.hasCursor(downloadCursor)) {
            try {
                // The cast assumes the caller stored a MediaInfoParser as the item. Any other type
                // throws, and the finally block still closes the cursor.
                MediaInfoParser mediaInfoParser = (MediaInfoParser) task.getItem();
                task.setItem(mediaInfoParser.setDownloadItemCount(downloadCursor.getCount()));

            } finally {
                AndroidUtil.closeCursor(downloadCursor);
            }
        }

        return task;
    }

    /**
     * The two overloads differ only in whether a selection string reaches the bucket query. Both
     * share getAllPhotoBucket for reading the rows and posting the results.
     */
    public List<MediaContent> getPhotoBuckets(Task task) {
        Context context = task.getContext();
        Cursor query = executePhotoBucketQuery(context);

        return getAllPhotoBucket(task, context, query);
    }

    public List<MediaContent> getPhotoBuckets(Task task, String selection) {
        Context context = task.getContext();
        Cursor query = executePhotoBucketQuery(context, selection);

        return getAllPhotoBucket(task, context, query);
    }

    @Nullable
    private List<MediaContent> getAllPhotoBucket(Task task, Context context, Cursor query) {
        List<MediaContent> photoBucketList = null;
        if (AndroidUtil.hasCursor(query)) {
            if (query.moveToFirst()) {
                int idColumnIndex = query.getColumnIndex(MediaStore.Images.Media._ID);
                int pathColumnIndex = query.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketColumnIndex = query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                photoBucketList = new ArrayList<>();
                do {
                    String bucketName = query.getString(bucketColumnIndex);
                    // The photo count comes from a separate lookup by bucket name, not from this
                    // cursor.
                    int noOfPhotos = howManyPhotos(context,bucketName);

                    // skip if empty photo
                    if(DataUtil.isEmpty(noOfPhotos)){
                        // Inside a do-while, continue jumps to the moveToNext condition, so a
                        // skipped row still moves the cursor forward instead of looping forever.
                        continue;
                    }
                    String imagePath = getPhotoThumbnailPath(context,query.getInt(idColumnIndex));
                    // An empty thumbnail path falls back to the DATA column, which holds the
                    // image's own file path. This method checks for an empty string, while
                    // getPhotos checks whether the file exists.
                    if (AndroidUtil.isEmpty(imagePath)) {
                        imagePath = query.getString(pathColumnIndex);
                    }
                    PhotoBucket photoBucket = new PhotoBucket(bucketName)
                            .setThumbPath(imagePath)
                            .setCount(noOfPhotos);

                    photoBucketList.add(photoBucket);
                    postUi(task, photoBucket);
                } while (query.moveToNext());
            }
            AndroidUtil.closeCursor(query);
        }

        // an empty bucket is always posted after the list
        PhotoBucket emptyBucket = new PhotoBucket(null);
        postUi(task, emptyBucket);

        return photoBucketList;
    }

    /**
     * Returns null when the query has no rows. Rows whose file no longer exists on disk are
     * dropped before any thumbnail lookup is made.
     */
    public List<MediaContent> getPhotos(Task task, String bucketName) {
        List<MediaContent> photoList = null;
        Context context = task.getContext();

        // DATE_ADDED is stored in seconds by MediaStore, so the value from getLastYoUsingTime is
        // divided by 1000 before comparing. For example, 1,700,000,000,000 becomes 1,700,000,000.
        long lastTime = getLastYoUsingTime(context) / 1000;

        Cursor cursor = executePhotoQuery(context, bucketName);

        if (AndroidUtil.hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

                photoList = new ArrayList<>();

                do {              
                    String imagePath = cursor.getString(pathColumnIndex);
                    long imageSize = cursor.getLong(sizeColumnIndex);
                    long dateAdded = cursor.getLong(dateAddedColumnIndex);
                    long dateModified = cursor.getLong(dateModifiedColumnIndex);

                    if (AndroidUtil.isFileExists(imagePath)) {
                        String thumbPath = getPhotoThumbnailPath(context,cursor.getInt(idColumnIndex));

                        // A thumbnail path that is null or points to a missing file is replaced by
                        // the image itself, so every Photo has a usable thumb path.
                        if(!AndroidUtil.isFileExists(thumbPath)){
                            thumbPath = imagePath;
                        }

                        Photo photo = new Photo(imagePath)
                                .setThumbPath(thumbPath)
                                .setPhotoSize(imageSize);

                        // A lastTime of 0 or less means no usage time is stored, and then nothing
                        // is flagged as new. Otherwise, a photo with dateAdded 1,700,000,500 is
                        // flagged when lastTime is 1,700,000,000.
                        if (lastTime > 0  && dateAdded > lastTime) {
                            photo.setNewPhotoContent(true);
                        }

                        photoList.add(photo);
                        postUi(task,photo);
                    }
                } while (cursor.moveToNext());
            }

            AndroidUtil.closeCursor(cursor);
        }

        return photoList;
    }

    /**
     * Works like the photo bucket overloads: the selection only narrows the video query, and
     * getAllVideos reads the rows.
     */
    public List<MediaContent> getVideos(Task task) {
        Context context = task.getContext();
        Cursor query = executeVideoQuery(context);
        return getAllVideos(task, context, query);
    }

    public List<MediaContent> getVideos(Task task, String selection) {
        Context context = task.getContext();
        Cursor query = executeVideoQuery(context, selection);
        return getAllVideos(task, context, query);
    }

    @Nullable
    private List<MediaContent> getAllVideos(Task task, Context context, Cursor query) {
        List<MediaContent> videoList = null;
        // This one-column projection is passed to getThumbnail for every row, so the thumbnail
        // lookup asks only for the DATA column.
        String[] sSystemVideoProjection = new String[]{MediaStore.Video.VideoColumns.DATA};
        long lastTime = getLastYoUsingTime(context) / 1000;
        if (AndroidUtil.hasCursor(query)) {
            if (query.moveToFirst()) {
                int idColumnIndex = query.getColumnIndex(MediaStore.Video.Media._ID);
                int pathColumnIndex = query.getColumnIndex(MediaStore.Video.Media.DATA);
                int nameColumnIndex = query.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int sizeColumnIndex = query.getColumnIndex(MediaStore.Video.Media.SIZE);
                int durationColumnIndex = query.getColumnIndex(MediaStore.Video.Media.DURATION);
                int dateAddedColumnIndex = query.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int dateModifiedColumnIndex = query.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);

                videoList = new ArrayList<>();
                do {
                    String videoPath = query.getString(pathColumnIndex);
                    String videoName = query.getString(nameColumnIndex);
                    long videoSize = query.getLong(sizeColumnIndex);
                    long videoDuration = query.getLong(durationColumnIndex);
                    long dateAdded = query.getLong(dateAddedColumnIndex);
                    long dateModified = query.getLong(dateModifiedColumnIndex);

                    if (AndroidUtil.isFileExists(videoPath)) {
                        // The thumbnail path is stored through setVideoPath. The video's own path
                        // is the one given to the constructor.
                        String thumbPath = getThumbnail(context, query.getInt(idColumnIndex), sSystemVideoProjection);

                        Video video = new Video(videoPath)
                                .setVideoPath(thumbPath)
                                .setVideoName(videoName)
                                .setVideoDuration(videoDuration)
                                .setVideoSize(videoSize);

                        if (lastTime > 0 && dateAdded > lastTime) {
                            video.setNewVideoContent(true);
                        }

                        videoList.add(video);
                        postUi(task, video);
                    }
                } while (query.moveToNext());
            }

            AndroidUtil.closeCursor(query);
        }

        Video emptyVideo = new Video(null);
        postUi(task, emptyVideo);

        return videoList;
    }

    /**
     * Always returns a non-null list built from PackageManager, not from a cursor. Unlike the
     * cursor readers, it posts no sentinel item at the end.
     */
    public List<MediaContent> getApps(Task task) {
        Context context = task.getContext();
        // No division by 1000 here, because PackageInfo.firstInstallTime is in milliseconds. The
        // comparison therefore uses the raw value from getLastYoUsingTime.
        long lastTime = getLastYoUsingTime(context);
        List<MediaContent> appsList;

        appsList = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packageInfoList) {
            // Packages carrying FLAG_SYSTEM are left out, so only non-system packages are listed
            // and counted.
            if (isSystemPackage(packageInfo)) {
                continue;
            }

            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // The app size is the byte length of the package's public source file. File.length
            // gives 0 when that file cannot be read.
            long appVersion =
                    new File(packageInfo.applicationInfo.publicSourceDir).length();
            long firstInstalledDateMilis = packageInfo.firstInstallTime;
            long lastUpdatedDateMilis = packageInfo.lastUpdateTime;
            String path = packageInfo.applicationInfo.publicSourceDir;

            App app = new App(path)
                    .setAppName(appName)
                    .setAppSize(appVersion)
                    .setAppPackageInfo(packageInfo);

            if (lastTime > 0 && firstInstalledDateMilis > lastTime) {
                app.setNewAppContent(true);
            }

            appsList.add(app);
            postUi(task, app);
        }

        return appsList;
    }

    /**
     * The plain overload marks no image as captured. The selection overload passes isCaptured as
     * true, so every image it returns carries the captured flag.
     */
    public List<MediaContent> getCameraImage(Task task) {
        Context context = task.getContext();
        Cursor cursor = executeCameraImageQuery(context);

        return getAllCameraImages(task, cursor, context,false);
    }

    public List<MediaContent> getCameraImage(Task task, String selection) {
        Context context = task.getContext();
        Cursor cursor = executeCameraImageQuery(context, selection);

        return getAllCameraImages(task, cursor, context,true);
    }

    @Nullable
    private List<MediaContent> getAllCameraImages(Task task, Cursor cursor, Context context,boolean isCaptured) {
        List<MediaContent> cameraList = null;
        long lastTime = getLastYoUsingTime(context) / 1000;
        if (AndroidUtil.hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

                cameraList = new ArrayList<>();

                do {
                    String photoPath = cursor.getString(pathColumnIndex);
                    long imageSize = cursor.getLong(sizeColumnIndex);
                    long dateAdded = cursor.getLong(dateAddedColumnIndex);
                    long dateModified = cursor.getLong(dateModifiedColumnIndex);

                    if (AndroidUtil.isFileExists(photoPath)) {
                        String thumbPath = Util.getThumbnailPath(cursor.getInt(idColumnIndex), context);
                        // DATE_TAKEN is formatted into a string here. DATE_ADDED is used only to
                        // decide the new-content flag.
                        String dateTaken = DateUtil.getDateString(cursor.getLong(dateColumnIndex));

                        if (thumbPath == null) {
                            thumbPath = photoPath;
                        }


                        Camera camera = new Camera(photoPath)
                                .setThumbPath(thumbPath)
                                .setImageDate(dateTaken)
                                .setCameraPhotoSize(imageSize);

                        if(isCaptured){
                            camera.setIsCaptured(true);
                        }

                        if (lastTime > 0 && dateAdded > lastTime) {
                            camera.setNewCameraContent(true);
                        }

                        cameraList.add(camera);
                        postUi(task, camera);
                    }
                } while (cursor.moveToNext());
            }

            AndroidUtil.closeCursor(cursor);
        }

        Camera emptyObject = new Camera(null);
        postUi(task, emptyObject);

        return cameraList;
    }

    /**
     * Unlike the other cursor readers, this one starts with an empty list, so it returns an empty
     * list rather than null when no rows are found. The Music(null) sentinel is still posted at
     * the end.
     */
    public List<MediaContent> getMusics(Task task) {
        Context context = task.getContext();
        long lastTime = getLastYoUsingTime(context) / 1000;
        List<MediaContent> musicList = new ArrayList<>();
        Cursor cur = executeMusicQuery(context);

        if (AndroidUtil.hasCursor(cur)) {
            if (cur.moveToFirst()) {
                int idColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int pathColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                int nameColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int sizeColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int durationColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int musicColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int titleColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int artistColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int dateAddedColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int dateModifiedColumnIndex = cur.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                do {
                    String path = cur.getString(pathColumnIndex);
                    String name = cur.getString(nameColumnIndex);
                    long size = cur.getLong(sizeColumnIndex);
                    long duration = cur.getLong(durationColumnIndex);

                    long dateAdded = cur.getLong(dateAddedColumnIndex);
                    long dateModified = cur.getLong(dateModifiedColumnIndex);


                    if (AndroidUtil.isFileExists(path)) {
                        int musicId = cur.getInt(idColumnIndex);

                        // The album art is looked up by ALBUM_ID, so tracks on the same album
                        // resolve to the same thumbnail.
                        String albumPath = getAudioThumbnail(context, cur.getInt(musicColumnIndex));

                        String albumName = cur.getString(titleColumnIndex);
                        String artistName = cur.getString(artistColumnIndex);

                        Music music = new Music(path)
                                .setMusicName(name)
                                .setMusicAlbum(albumName)
                                .setMusicArtist(artistName)
                                .setMusicDuration(duration)
                                .setMusicSize(size)
                                .setMusicPath(albumPath);

                        if (lastTime > 0 && dateAdded > lastTime) {
                            music.setNewMusicContent(true);
                        }

                        musicList.add(music);
                        postUi(task, music);
                    }
                } while (cur.moveToNext());
            }

            AndroidUtil.closeCursor(cur);
        }

        Music emptyMusic = new Music(null);
        postUi(task, emptyMusic);

        return musicList;
    }

    /**
     * Always builds four buckets from the string resources in this order. Counts are set only when
     * filesMapping exists and has a list under the same title, so before any scan the buckets
     * carry no file count.
     */
    public List<MediaContent> getFileBuckets(Task task) {
        Context context = task.getContext();
        List<MediaContent> bucketList = new ArrayList<>();

        int[] resIdList = new int[]{
                R.string.android_aplications,
                R.string.documents,
                R.string.e_books,
                R.string.zip_files};

        for (int index = 0; index < resIdList.length; index++) {
            // The titles must match the keys made by getMappingList. Both resolve the same
            // resource ids, and a lookup miss only leaves the count unset.
            String title = AndroidUtil.getString(context, resIdList[index]);
            FileBucket fileBucket = new FileBucket(title)
                    .setFileTitle(title);

            if (filesMapping != null) {
                List<Files> filesList = filesMapping.get(title);
                if (filesList != null) {
                    fileBucket.setNumberOfFiles(filesList.size());
                }
            }
            bucketList.add(fileBucket);
            postUi(task, fileBucket);
        }

        return bucketList;
    }

    /**
     * Scans the whole external storage tree on the calling thread. While scanning, it posts a
     * bucket with a running count and a Files item for every matching file.
     */
    public void getFileInfo(Task task) {
        if (filesMapping != null) {
            // when it's already processed then avoid to re process again.
            return;
        }

        // The scan starts at the external storage root and goes through every readable folder
        // under it.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        // filesMapping must be set before fileProcess runs. fileProcess appends each match to the
        // list stored under its type, and would fail on a null map.
        filesMapping = getMappingList(task);

        // The four counters follow the index order used in fileProcess. fileProcess increments
        // them in place, so counts keep growing across the whole recursive walk.
        int[] countInfo = new int[]{
                0,// android apps
                0,// ebooks
                0,// documents
                0,// zip files
        };

        fileProcess(task, countInfo, file);
    }

    /**
     * If no scan has run yet, this triggers a full one first and then posts only the list for
     * fileType through onData. A fileType that is not one of the four titles posts nothing.
     */
    public void getFiles(Task task, String fileType) {

        // check whether file info process is done
        if (filesMapping == null) {
            // if not then process it
            getFileInfo(task);
        }

        List<Files> filesList = filesMapping.get(fileType);
        if (filesList != null) {
            postUi(task, filesList);
        }

    }

    /**
     * Walks depth-first. A directory's children are processed before the directory's own name is
     * checked against the extensions.
     */
    private void fileProcess(Task task, int[] countInfo, File file) {

        if (file.isDirectory()) {

            // for permission issue
            if (!file.canRead()) {
                return;
            }

            File[] innerFileList;
            // listFiles can return null even for a readable directory, for example on an I/O
            // error, so that case is skipped as well.
            if ((innerFileList = file.listFiles()) == null) {
                return;
            }

            for (File fileObject : innerFileList) {
                fileProcess(task, countInfo, fileObject);
            }
        }

        // This order sets the meaning of fileTypeIndex and countInfo: 0 is packages, 1 is e-books,
        // 2 is documents and 3 is archives.
        int[] fileTypeIdList = new int[]{
                R.string.android_aplications,
                R.string.e_books,
                R.string.documents,
                R.string.zip_files};
        int fileTypeIndex = -1;

        String filename = file.getName().toLowerCase();

        // Matching is done by the lower-cased file name suffix only, so "Report.PDF" counts as an
        // e-book. Names with no listed suffix keep the index at -1 and are ignored.
        if (filename.endsWith(".apk")) {
            fileTypeIndex = 0;
        } else if (filename.endsWith(".pdf")) {
            fileTypeIndex = 1;
        } else if (filename.endsWith(".doc") || filename.endsWith(".docx")
                || filename.endsWith(".ppt") || filename.endsWith(".pptx")
                || filename.endsWith(".xls") || filename.endsWith(".xlsx")) {
            fileTypeIndex = 2;
        } else if (filename.endsWith(".zip") || filename.endsWith(".rar")) {
            fileTypeIndex = 3;
        }

        if (fileTypeIndex != -1) {
            // The counter is increased before the bucket is built, so it shows the running total.
            // For example, the third PDF found posts a bucket with a count of 3.
            countInfo[fileTypeIndex] += 1;

            String fileType = task.getContext().getString(fileTypeIdList[fileTypeIndex]);

            FileBucket fileBucket = new FileBucket(fileType)
                    .setFileTitle(fileType)
                    .setNumberOfFiles(countInfo[fileTypeIndex]);

            postUi(task, fileBucket);

            Files fileData = buildFiles(file)
                    .setFileType(fileType);

            postUi(task, fileData);

            // The list was created by getMappingList, so get never returns null for these four
            // titles. Putting it back stores the same list object again.
            List<Files> filesList = filesMapping.get(fileType);
            filesList.add(fileData);
            filesMapping.put(fileType, filesList);
        }
    }

    private Files buildFiles(File fileObject) {
        return new Files(fileObject.getAbsolutePath())
                .setFileName(fileObject.getName())
                .setFileSize(fileObject.length());
    }

    /**
     * Creates an empty list for each of the four file-type titles. Those lists are later filled by
     * fileProcess, read by getFiles, and counted by getFileBuckets.
     */
    private Map<String, List<Files>> getMappingList(Task task) {
        Context context = task.getContext();
        HashMap<String, List<Files>> filesMapping;

        int[] resIdList = new int[]{
                R.string.android_aplications,
                R.string.e_books,
                R.string.documents,
                R.string.zip_files};

        filesMapping = new HashMap<>();

        for (int id : resIdList) {
            filesMapping.put(AndroidUtil.getString(context, id), new ArrayList<Files>());
        }

        return filesMapping;
    }

    /**
     * Checks the FLAG_SYSTEM bit in the application flags. For example, flags of 0x81 include bit
     * 0x1 and count as a system package.
     */
    private boolean isSystemPackage(PackageInfo pkg) {
        return ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * Uses the context from OnContext.get(null) rather than one from the task. A new
     * MediaInfoParser replaces the task's item, and the count is stored with setPhotoItemCount,
     * the same setter the photo count uses.
     */
    public Task getCameraImageCountAccordingToLastYOInvocationTime(MediaTask task) {
        Cursor cursor = executeCameraImageQueryAccordingToLastYOInvocationTime(OnContext.get(null));

        if (AndroidUtil.hasCursor(cursor)) {
            // The count is simply the number of rows the time-filtered query returns. When there
            // is no cursor, the task's item is left as it was.
            task.setItem(new MediaInfoParser().setPhotoItemCount(cursor.getCount()));
            AndroidUtil.closeCursor(cursor);
        }

        return task;
    }

    /**
     * Same pattern as the camera count: one time-filtered query, its row count stored in a new
     * MediaInfoParser, then the cursor is closed.
     */
    public Task getMusicCountAccordingToLastYOInvocationTime(MediaTask task) {
        Cursor cursor = executeMusicQueryAccordingToLastYOInvocationTime(OnContext.get(null));

        if (AndroidUtil.hasCursor(cursor)) {
            task.setItem(new MediaInfoParser().setMusicItemCount(cursor.getCount()));
            AndroidUtil.closeCursor(cursor);
        }

        return task;
    }

    /**
     * Stores the row count of the time-filtered video query through setVideoItemCount. The task
     * keeps its earlier item when no cursor comes back.
     */
    public Task getVideoCountAccordingToLastYOInvocationTime(MediaTask task) {
        Cursor cursor = executeVideoQueryAccordingToLastYOInvocationTime(OnContext.get(null));

        if (AndroidUtil.hasCursor(cursor)) {
            task.setItem(new MediaInfoParser().setVideoItemCount(cursor.getCount()));
            AndroidUtil.closeCursor(cursor);
        }

        return task;
    }


    /**
     * Same as the camera count method but runs the photo query. Both write to the photo count
     * field of a new MediaInfoParser.
     */
    public Task getPhotoCountAccordingToLastYOInvocationTime(MediaTask task) {
        Cursor cursor = executePhotoQueryAccordingToLastYOInvocationTime(OnContext.get(null));

        if (AndroidUtil.hasCursor(cursor)) {
            task.setItem(new MediaInfoParser().setPhotoItemCount(cursor.getCount()));
            AndroidUtil.closeCursor(cursor);
        }

        return task;
    }

    /**
     * Counts non-system packages first installed after the last usage time, comparing milliseconds
     * with milliseconds as getApps does. With no stored time (0 or less), the count stays 0. The
     * count is always written, even when it is zero.
     */
    public Task getAppCountAccordingToLastYOInvocationTime(MediaTask task) {
        Context context = OnContext.get(null);
        List<PackageInfo> packageInfoList;
        long lastTime = getLastYoUsingTime(context);

        int count = 0;
        PackageManager packageManager = context.getPackageManager();

        packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packageInfoList) {
            if (isSystemPackage(packageInfo)) {
                continue;
            }

            long firstInstalledDateMilis = packageInfo.firstInstallTime;

            if (lastTime > 0 && firstInstalledDateMilis > lastTime) {
                count += 1;
            }
        }

        task.setItem(new MediaInfoParser().setAppsItemCount(count));


        return task;
    }

}
