/*
 * Builds an outgoing content message for a local file in the background and hands it to
 * MessageControl once it is built. doInBackground picks a message subtype from the type string and
 * derives a thumbnail from a scaled image, a video frame, album art or an APK icon. It encodes
 * that thumbnail as a string, saves it under "/YO/.icons/" and fills the fields shared by every
 * subtype. onPostExecute then passes the result, together with the same context and buddy, to
 * MessageControl.onControl().request. The constructor arguments and the decoded thumbnail bitmap
 * are kept as instance state, so each instance serves a single file.
 */
package com.miradex.message.control;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class PrepareUploadingContentMessage extends AsyncTask<Void, Void, ContentMessage> {

    private Context mContext;
    private HyperNetBuddy hyperNetBuddy;
    /**
     * filePath is the local path of the content, fileType selects the branch in doInBackground,
     * and contentId is copied into contentDiscoveryId.
     */
    private String filePath, fileType, contentId;
    /**
     * Holds whichever bitmap the chosen branch decoded; it stays null when no branch produced one.
     */
    private Bitmap thumbBitmap = null;

    public PrepareUploadingContentMessage(Context mContext, HyperNetBuddy buddy, String path, String type, String contentId) {
        this.mContext = mContext;
        this.hyperNetBuddy = buddy;
        this.filePath = path;
        this.fileType = type;
        this.contentId = contentId;
    }

    @Override
    protected ContentMessage doInBackground(Void... params) {
        // Stays null when fileType matches no branch or when a branch throws before assigning it,
        // and a null result makes onPostExecute send nothing.
        ContentMessage message = null;
        try {
            if (fileType.equals(YoCommon.img_indicator)) {
                PhotoMessage photoMessage = new PhotoMessage();
                thumbBitmap = OnScaler.init(OnContext.get(mContext)).getThumnailImage(OnScaler.ImageTier.SHARE, filePath);
                // Photos use the SHARE tier thumbnail and encode at quality 100, videos and APK
                // icons encode at 80, and album art at 10.
                photoMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 100);
                // The link is made from the source file's base name plus ".jpg", so "clip.mp4"
                // gives "clip.jpg". The stored file's name is then read back from the generated
                // link rather than from the source, so the saved icon sits where thumbLink points.
                photoMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
                YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(photoMessage.thumbLink).getName()), photoMessage.thumbString);
                message = photoMessage;
            } else if (fileType.equals(YoCommon.video_indicator)) {
                VideoMessage videoMessage = new VideoMessage();
                videoMessage.videoDuration = YoCommonUtility.getInstance().getMediaLength(mContext, filePath);
                thumbBitmap = YoCommonUtility.getInstance().createVideoThumb(filePath);
                videoMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 80);
                videoMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
                YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(videoMessage.thumbLink).getName()), videoMessage.thumbString);
                message = videoMessage;
            } else if (fileType.equals(YoCommon.audio_indicator)) {
                AudioMessage audioMessage = new AudioMessage();
                ContentResolver contentResolver = OnContext.get(mContext).getContentResolver();
                Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


                // Looks up the MediaStore row whose DATA column equals the file path, so only a
                // file already indexed by the media store yields a title, album, artist and album
                // id.
                String selection = MediaStore.Audio.Media.DATA + " = ?";
                Cursor musicData = contentResolver.query(musicUri,
                        new String[]{
                                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID},
                        selection, new String[]{filePath}, MediaStore.Audio.Media.TITLE + " ASC");


                // Album art is addressed by appending the album id to this base URI; album id 7
                // gives ".../albumart/7".
                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");
                Uri ring = null;
                // A null cursor fills in placeholder labels, while a cursor with no matching row
                // leaves the three text fields and ring unset.
                if (musicData != null) {
                    if (musicData.moveToFirst()) {
                        int title = musicData
                                .getColumnIndex(MediaStore.Audio.Media.TITLE);
                        int album = musicData
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int artist = musicData
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int albumId = musicData
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        audioMessage.audioTitle = musicData.getString(title);
                        audioMessage.audioAlbumName = musicData.getString(album);
                        audioMessage.audioArtistName = musicData.getString(artist);
                        Long id = musicData.getLong(albumId);
                        ring = ContentUris.withAppendedId(sArtworkUri, id);
                    }
                    // The cursor is closed whether or not a row was found.
                    musicData.close();
                } else {
                    String Unknown_title = "Unknown title";
                    String Unknown_album = "Unknown name";
                    String Unknown_artist = "Unknown artist";
                    audioMessage.audioTitle = Unknown_title;
                    audioMessage.audioAlbumName = Unknown_album;
                    audioMessage.audioArtistName = Unknown_artist;
                }
                // Without an album id no thumbnail fields are assigned at all; with one, a failed
                // or empty art lookup falls back to the "no_thumb" marker.
                if (ring != null) {
                    try {
                        // Loading the art can throw, for example when the album has no artwork.
                        // The exception is caught here so the audio message is still built, just
                        // without a thumbnail.
                        thumbBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), ring);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (thumbBitmap != null) {
                        audioMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 10);
                        audioMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/",
                                FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
                        YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                                FilenameUtils.removeExtension(new File(audioMessage.thumbLink).getName()), audioMessage.thumbString);

                    } else {
                        audioMessage.thumbLink = "no_thumb";
                        audioMessage.thumbString = "no_thumb";
                    }
                }

                audioMessage.audioDuration = YoCommonUtility.getInstance().getMediaLength(mContext, filePath);
                audioMessage.isRecordedAudio = false;
                message = audioMessage;
            } else if (fileType.equals(YoCommon.file_type_indicator)) {
                // Generic files get no thumbnail, only the "no_thumb" marker in both fields.
                MiscFileMessage apkMessage = new MiscFileMessage();
                apkMessage.thumbLink = "no_thumb";
                apkMessage.thumbString = "no_thumb";
                message = apkMessage;
            } else if (fileType.equals(".apk")) {
                ApkMessage apkMessage = new ApkMessage();
                // getPackageArchiveInfo returns null for an archive it cannot parse. The resulting
                // NullPointerException is caught below, so no message is sent for that file.
                apkMessage.packageInfo = getPackageInfo(filePath);
                Drawable icon = apkMessage.packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                apkMessage.thumbString =
                        OnScaler.init(OnContext.get(mContext)).Bitmap2String(
                                com.miradex.yoapp.mediagallery.Utility.Util.bitmapFromDrawable(icon), 80);
                apkMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
                YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                        FilenameUtils.removeExtension(new File(apkMessage.thumbLink).getName()), apkMessage.thumbString);
                message = apkMessage;
            }

            // Fields common to every subtype are filled here. The message is outgoing, unarchived
            // and in messaging mode 1, starts in STATUS_SENDING and is addressed to the buddy's
            // id.
            if (message != null) {
                message.contentURI = filePath;
                message.contentName = YoCommonUtility.getInstance().getContentName(mContext, filePath);
                message.contentSize = YoCommonUtility.getInstance().FileSizeLong(filePath);
                message.toUserId = hyperNetBuddy.getId();
                message.isArchived = false;
                message.isIncomingMessage = false;
                message.messagingMode = 1;
                message.status = MessageBase.STATUS_SENDING;
                message.time = TimeUtil.toCurrentTime();
                message.contentDiscoveryId = contentId;
                Log.e("Catch_R", " path  = " + message.thumbLink + " name = " + message.contentName + " size = " + message.contentSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
        return message;
    }

    @Override
    protected void onPostExecute(ContentMessage s) {
        // Only a non-null result is forwarded, so a failed or unmatched file is dropped without
        // any message being requested.
        if (s != null)
            MessageControl.onControl().request(mContext, s, hyperNetBuddy);
    }

    private PackageInfo getPackageInfo(String path) {
        // Flags 0 parse only the basic package fields from the archive file.
        PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
        // Pointing both source directories at the archive lets loadIcon read the icon from the
        // uninstalled APK file.
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;
        return packageInfo;
    }

}
