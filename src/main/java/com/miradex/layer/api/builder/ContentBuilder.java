/*
 * Builds and parses file-transfer chat messages. Outgoing: a toBuilder overload creates the
 * subclass for the media kind, and toJson(String, String) writes the common top-level object with
 * one file entry in its "m" array and signs it with an HMAC. It then calls the one-argument toJson
 * hook, which in ApkContentBuilder and AudioContentBuilder adds type keys plus the recipient and
 * message id. Incoming: parseFileJson reads the same shape, lets parseFileChildJson pick the
 * subclass from the entry's "t" value, and fills in local storage paths derived from the file
 * name.
 */
package com.miradex.layer.api.builder;

import android.content.pm.PackageInfo;

import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.util.TypeUtil;
import com.miradex.message.control.TimeUtil;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentBuilder extends BaseBuilder {

    /**
     * File metadata shared by every media kind; type and defaultFileLocation are filled only by
     * parseFileChildJson, not by the toBuilder factories.
     */
    protected String fileName, fileUri, type, thumbFileName, thumbLink, defaultFileLocation, fileAWSName, mimeType;

    /**
     * time hides BaseBuilder.time. With the overrides of getTime/setTime and
     * get/setMessageBodyTime, all four accessors use these fields, and BaseBuilder's time and
     * serverTime are left untouched by those calls.
     */
    protected long time, fileSize, messageBodyTime;


    @Override
    public long getMessageBodyTime() {
        return messageBodyTime;
    }

    @Override
    public void setMessageBodyTime(long time) {
        this.messageBodyTime = time;
    }

    public String getDefaultFileLocation() {
        return defaultFileLocation;
    }

    public void setDefaultFileLocation(String defaultFileLocation) {
        this.defaultFileLocation = defaultFileLocation;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileAWSName(String fileAWSName) {
        this.fileAWSName = fileAWSName;
    }

    public void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileAWSName() {
        return fileAWSName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Serialises an outgoing file message. The top-level object gets "t"="sf", the sender under
     * "fr" and the client version under "cv". The single "m" entry gets the name, storage name,
     * size, thumbnail name and local time under "ts". The object is returned even when a
     * JSONException stops it part way, so callers can receive an incomplete object; digest errors
     * only print a stack trace.
     */
    public JSONObject toJson(String from_user_id, String toUserId) {
        JSONObject content = new JSONObject();
        try {
            JSONArray mArray = new JSONArray();
            JSONObject mObject = new JSONObject();
            mObject.put(ApiConstant.FILE_NAME_JSON_KEY, fileName);
            mObject.put(ApiConstant.FILE_SOURCE_JSON_KEY, fileAWSName);
            mObject.put(ApiConstant.FILE_SIZE_JSON_KEY, fileSize);
            mObject.put(ApiConstant.THUMB_NAME_JSON_KEY, thumbFileName);
            mObject.put(ApiConstant.KEY_TIME, time);
            mArray.put(mObject);
            content.put(ApiConstant.KEY_MESSAGE, mArray);
            content.put(ApiConstant.KEY_TYPE, ApiConstant.FILE_TYPE_JSON_KEY);
            content.put(ApiConstant.KEY_FROM_USER_ID, from_user_id);
            content.put(ApiConstant.KEY_CLIENT_VERSION, YoCommon.APPLICATION_VERSION);
            // The HMAC plain text is the current millis, "sf", the sender and the recipient
            // concatenated: time 1000, sender "a" and recipient "b" give "1000sfab", keyed with
            // YoCommon.ANONYMOUS_SALT_KEY.
            long currentTime = System.currentTimeMillis();
            String hmacPlain = Long.toString(currentTime)
                    + ApiConstant.FILE_TYPE_JSON_KEY + from_user_id + toUserId;
            String hmac = YoCommonUtility.HmacSha256(YoCommon.ANONYMOUS_SALT_KEY, hmacPlain);
            // A null digest leaves "h" out; otherwise it is sent as the same timestamp used in the
            // plain text, a colon and the digest, e.g. "1000:" followed by the digest.
            if (hmac != null) {
                content.put(ApiConstant.KEY_HMAC, currentTime + ":" + hmac);
            }
            // The subclass hook must run last, after the "m" entry exists, because the hooks read
            // "m"[0] to add their keys. It changes content in place, so its return value is not
            // needed.
            toJson(content);
        } catch (JSONException e) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The overloads differ only in their parameter lists: four arguments give a photo, a String
     * duration a video, eight arguments audio, a PackageInfo an apk and a boolean a misc file.
     * Passing a literal null as the fifth argument does not compile, because it matches both the
     * String-duration and the PackageInfo overloads.
     */
    public static ContentBuilder toBuilder(String fileUri, String fileName, long fileSize, String thumbLink) {
        PhotoContentBuilder contentBuilder = new PhotoContentBuilder();
        contentBuilder.setFileName(fileName);
        contentBuilder.setFileSize(fileSize);
        contentBuilder.setFileUri(fileUri);
        contentBuilder.setThumbLink(thumbLink);
        return contentBuilder;
    }

    public static ContentBuilder toBuilder(String fileUri, String fileName, long
            fileSize, String duration, String thumbLink) {
        VideoContentBuilder contentBuilder = new VideoContentBuilder();
        contentBuilder.setFileName(fileName);
        contentBuilder.setFileSize(fileSize);
        contentBuilder.setFileUri(fileUri);
        contentBuilder.setThumbLink(thumbLink);
        contentBuilder.setVideoDuration(duration);
        return contentBuilder;
    }

    public static ContentBuilder toBuilder(String fileUri, String fileName, long
            fileSize, String audioDuration, String audioTitle, String audioAlbumName,
                                           String audioArtistName, String thumbLink) {
        AudioContentBuilder contentBuilder = new AudioContentBuilder();
        contentBuilder.setFileName(fileName);
        contentBuilder.setFileSize(fileSize);
        contentBuilder.setFileUri(fileUri);
        contentBuilder.setThumbLink(thumbLink);
        contentBuilder.setAudioDuration(audioDuration);
        contentBuilder.setAudioTitle(audioTitle);
        contentBuilder.setAudioAlbumName(audioAlbumName);
        contentBuilder.setAudioArtistName(audioArtistName);
        return contentBuilder;
    }

    public static ContentBuilder toBuilder(String fileUri, String fileName, long
            fileSize, String thumbLink, PackageInfo packageInfo) {
        ApkContentBuilder contentBuilder = new ApkContentBuilder();
        contentBuilder.setPackageInfo(packageInfo);
        contentBuilder.setFileName(fileName);
        contentBuilder.setFileSize(fileSize);
        contentBuilder.setFileUri(fileUri);
        contentBuilder.setThumbLink(thumbLink);
        return contentBuilder;
    }

    public static ContentBuilder toBuilder(String fileUri, String fileName, long
            fileSize, String thumbLink, boolean isApk) {
        MiscContentBuilder contentBuilder = new MiscContentBuilder();
        contentBuilder.setFileName(fileName);
        contentBuilder.setFileSize(fileSize);
        contentBuilder.setFileUri(fileUri);
        contentBuilder.setThumbLink(thumbLink);
        return contentBuilder;
    }

    /**
     * Turns a received file message into a builder. Top-level "c", "sc", "fr", "to" and "ts" are
     * optional and default to null or 0. A missing or empty "m" array throws a JSONException
     * inside the try, and the method returns null, as it also does when the entry's type is not
     * recognised.
     */
    public static ContentBuilder parseFileJson(JSONObject mMainObject) {
        try {
            // Read message information
            String messageBodyId = mMainObject.has(ApiConstant.KEY_MESSAGE_ID) ? mMainObject.getString(ApiConstant.KEY_MESSAGE_ID) : null;
            String messageBodyServerId = mMainObject.has(ApiConstant.KEY_SERVER_CID) ? mMainObject
                    .getString(ApiConstant.KEY_SERVER_CID) : null;
            String messageBodyFromUserId = mMainObject.has(ApiConstant.KEY_FROM_USER_ID) ? mMainObject.getString(ApiConstant.KEY_FROM_USER_ID) : null;
            String messageBodyToUserId = mMainObject.has(ApiConstant.KEY_TO_USER_ID) ? mMainObject.getString(ApiConstant.KEY_TO_USER_ID) : null;
            JSONObject childJson = mMainObject.getJSONArray(ApiConstant.KEY_MESSAGE)
                    .getJSONObject(0);
            ContentBuilder contentBuilder = parseFileChildJson(childJson);
            long time = mMainObject.has(ApiConstant.KEY_TIME) ? mMainObject.getLong(ApiConstant.KEY_TIME) : 0;
            if (contentBuilder != null) {
                // The sent name is cut to its base name before any local path is built, so for
                // "../../x.png" only "x.png" reaches the path generator.
                String fileName = childJson.has(ApiConstant.FILE_NAME_JSON_KEY) ? toBaseName(childJson.getString(ApiConstant.FILE_NAME_JSON_KEY)) : null;
                String fileAWSName = childJson.has(ApiConstant.FILE_SOURCE_JSON_KEY) ? childJson.getString(ApiConstant.FILE_SOURCE_JSON_KEY) : null;

                long fileSize = childJson.has(ApiConstant.FILE_SIZE_JSON_KEY) ? childJson.getLong(ApiConstant.FILE_SIZE_JSON_KEY) : 0;
                String thumbFileName = childJson.has(ApiConstant.THUMB_NAME_JSON_KEY) ? childJson.getString(ApiConstant.THUMB_NAME_JSON_KEY) : null;
                // Two local paths come from the same base name: the one under /YO/.icons/ becomes
                // the thumbnail link, and the one under the folder chosen by parseFileChildJson
                // becomes the file URI. The size defaults to 0 when "fs" is absent.
                String fileUri = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", fileName);
                String fileLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink(contentBuilder.getDefaultFileLocation(), fileName);
                contentBuilder.setFileName(fileName);
                contentBuilder.setFileAWSName(fileAWSName);
                contentBuilder.setFileSize(fileSize);
                contentBuilder.setFileUri(fileLink);
                contentBuilder.setThumbFileName(thumbFileName);
                contentBuilder.setThumbLink(fileUri);
                contentBuilder.setMessageId(messageBodyId);
                contentBuilder.setServerMessageId(messageBodyServerId);
                contentBuilder.setFromUserId(messageBodyFromUserId);
                contentBuilder.setToUserId(messageBodyToUserId);
                // The sender's "ts" becomes the message-body time, while time is set to the local
                // clock at parse time, so the two can differ.
                contentBuilder.setMessageBodyTime(time);
                contentBuilder.setTime(TimeUtil.toCurrentTime());
                return contentBuilder;
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Keeps the text after the last slash or backslash; when neither is present, lastIndexOf gives
     * -1 and the whole name is kept. For example, "a/b\c.jpg" gives "c.jpg", and a bare "." or
     * ".." is rewritten to "_" or "__".
     */
    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(separator + 1);
        if (".".equals(baseName) || "..".equals(baseName)) {
            baseName = baseName.replace('.', '_');
        }
        return baseName;
    }

    /**
     * Maps the entry's "t" value to a subclass and a storage folder, checking in this order:
     * image, audio, video, the literal ".apk", then TypeUtil.isMiscType; any other value returns
     * null. Because ".apk" is tested before the misc check, an apk entry always becomes an
     * ApkContentBuilder. Audio and video also copy their duration and metadata keys, each null
     * when absent.
     */
    private static ContentBuilder parseFileChildJson(JSONObject childJson) throws JSONException {

        String messageType = childJson.has(ApiConstant.MESSAGE_TYPE_JSON_KEY) ? childJson.getString(ApiConstant.MESSAGE_TYPE_JSON_KEY) : null;
        if (YoCommon.img_indicator.equals(messageType)) {
            PhotoContentBuilder contentBuilder = new PhotoContentBuilder();
            contentBuilder.setType(messageType);
            contentBuilder.setDefaultFileLocation("/YO/Images");
            return contentBuilder;
        } else if (YoCommon.audio_indicator.equals(messageType)) {
            AudioContentBuilder contentBuilder = new AudioContentBuilder();
            String audioDuration = childJson.has(ApiConstant.MEDIA_FILE_DURATION_JSON_KEY) ? childJson.getString(ApiConstant.MEDIA_FILE_DURATION_JSON_KEY) : null;
            String ablumName = childJson.has(ApiConstant.AUDIO_ALBUM_NAME_JSON_KEY) ? childJson.getString(ApiConstant.AUDIO_ALBUM_NAME_JSON_KEY) : null;
            String artist = childJson.has(ApiConstant.AUDIO_ARTIST_JSON_KEY) ? childJson.getString(ApiConstant.AUDIO_ARTIST_JSON_KEY) : null;
            String songTitle = childJson.has(ApiConstant.AUDIO_SONG_TITLE_JSON_KEY) ? childJson.getString(ApiConstant.AUDIO_SONG_TITLE_JSON_KEY) : null;
            // Only this "at" value chooses the folder below; the album, artist and title are
            // copied but not checked.
            String type = childJson.has(ApiConstant.AUDIO_TYPE_JSON_KEY) ? childJson.getString(ApiConstant.AUDIO_TYPE_JSON_KEY) : null;
            contentBuilder.setAudioDuration(audioDuration);
            contentBuilder.setAudioTitle(songTitle);
            contentBuilder.setAudioAlbumName(ablumName);
            contentBuilder.setAudioArtistName(artist);
            contentBuilder.setAudioType(type);
            contentBuilder.setType(messageType);
            // "v" marks a voice message
            if ("v".equals(type)) {
                contentBuilder.setDefaultFileLocation("/YO/Voice Messages");
            } else {
                contentBuilder.setDefaultFileLocation("/YO/Audios");
            }
            return contentBuilder;
        } else if (YoCommon.video_indicator.equals(messageType)) {
            VideoContentBuilder contentBuilder = new VideoContentBuilder();
            String duration = childJson.has(ApiConstant.MEDIA_FILE_DURATION_JSON_KEY) ? childJson.getString(ApiConstant.MEDIA_FILE_DURATION_JSON_KEY) : null;
            contentBuilder.setVideoDuration(duration);
            contentBuilder.setType(messageType);
            contentBuilder.setDefaultFileLocation("/YO/Videos");
            return contentBuilder;
        } else if (".apk".equals(messageType)) {
            ApkContentBuilder contentBuilder = new ApkContentBuilder();
            contentBuilder.setType(messageType);
            contentBuilder.setDefaultFileLocation("/YO/Apps");
            return contentBuilder;
        } else if (TypeUtil.isMiscType(messageType)) {
            MiscContentBuilder contentBuilder = new MiscContentBuilder();
            contentBuilder.setType(messageType);
            contentBuilder.setDefaultFileLocation("/YO/Files");
            return contentBuilder;
        }
        return null;
    }
}
