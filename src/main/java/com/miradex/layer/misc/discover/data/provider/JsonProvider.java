/*
 * Builds and parses the JSON strings exchanged with nearby peers: the discovery profile, content
 * list, thumbnail and full-content requests and responses, content reactions, identity lists and
 * block responses. Builders read local profile values from preference managers or take the sender
 * address from a Self instance, and put them under the short keys of the nested key and value
 * interfaces. Several builders return null when they catch an exception. The content list builder
 * and parser share item keys, so a list built here can be read back here, and the parser also
 * caches each parsed list in a shared map under a caller-given key.
 */
package com.miradex.layer.misc.discover.data.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.layer.misc.application.App;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Provider Class
 */

public class JsonProvider {

    private JsonProvider() {
    }

    /**
     * <h1>Features</h1>
     * Name - profile display name
     * Address - own address
     * Image - profile image as string
     * Status - profile status
     * Registration Id and type
     * Profile image and info update times, app version and platform
     *
     * @return discovery json, or null if no profile name is set
     */
    public static String toDiscoverJson(boolean isShowPreviousName) {
        // Each preference value is read through its own init or onPref call with the application
        // context.
        Context context = App.appContext();
        boolean isUserSetDefaultImage = OnPrefManager.init(context).getIsUserSetDefaultImage();
        // don't care about id
        OnPrefManager.init(context).getMyUserId();

        // The image field is either the fixed marker string, when the user chose the default
        // image, or the stored profile image as scaled by OnScaler.
        String imageValue = "";
        if (isUserSetDefaultImage) {
            imageValue = "_udii";
        } else {
            String profileImage = OnPrefManager.init(context).getUserProfileImage();
            imageValue = OnScaler.init(context).prepareMyImageForHyperLocalScanning(profileImage);
        }

        String name = MyInfoPrefManager.onPref(context).getMyProfileName();
        // TextUtils.isEmpty covers both null and an empty name; the method then returns null
        // before status, registration or time values are read, so callers must treat null as
        // having no discovery payload.
        if (TextUtils.isEmpty(name))
            return null;

        String status = OnPrefManager.init(context).getMyStatus();

        String registrationId = RegPrefManager.onPref(context).getMyRegistrationId();
        String registrationType = RegPrefManager.onPref(context).getMyRegistrationType();
        long profileImageUpdateTime = OnPrefManager.init(context).getProfileImageUpdateTime();
        long profileInfoUpdateTime = OnPrefManager.init(context).getProfileInfoUpdateTime();

        JSONObject mainJson = null;
        try {
            mainJson = new JSONObject();
            mainJson.put(DiscoverJsonKey.DISPLAY_NAME_JSON_KEY, name);
            // The address comes from Self.getInstance via OnContext.get(null), not from the
            // preferences like the other fields.
            mainJson.put(DiscoverJsonKey.ADDRESS_JSON_KEY, Self.getInstance(OnContext.get(null)).address);
            mainJson.put(DiscoverJsonKey.IMAGE_STRING_JSON_KEY, imageValue);
            mainJson.put(DiscoverJsonKey.STATUS_JSON_KEY, status);
            mainJson.put(DiscoverJsonKey.REGISTRATION_ID_JSON_KEY, registrationId);
            mainJson.put(DiscoverJsonKey.REGISTRATION_TYPE_JSON_KEY, registrationType);
            mainJson.put(DiscoverJsonKey.PROFILE_IMAGE_UPDATE_TIME_JSON_KEY, profileImageUpdateTime);
            mainJson.put(DiscoverJsonKey.PROFILE_INFO_UPDATE_TIME_JSON_KEY, profileInfoUpdateTime);

            // The version is a literal written here, not read from the package, so it must be
            // edited by hand; the platform is JsonValue.VALUE_PLATFORM_NAME.
            mainJson.put(DiscoverJsonKey.APP_VERSION_NAME, "4.9.6");
            mainJson.put(DiscoverJsonKey.APP_PLATFORM_NAME, JsonValue.VALUE_PLATFORM_NAME);

            // The previous-name key is added only when asked for; if the stored name is null,
            // JSONObject.put removes the key instead of storing it, and the same holds for the
            // name-independent string fields above.
            if (isShowPreviousName) {
                String oldName = OnPrefManager.init(App.appContext()).getUserPreviousName();
                mainJson.put(DiscoverJsonKey.USER_OLD_ID_KEY, oldName);
            }

        } catch (Exception e) {/*Do Nothing*/}

        // Any exception above is swallowed, so the object may be only partly filled; mainJson is
        // assigned before the first put, so it is not null here.
        return mainJson.toString();
    }

    /**
     * Content list request: data type clreq, sender from self.address, receiver from the buddy's
     * id; a null self or to throws inside the try and yields null.
     */
    public static String toContentListRequestJson(Self self, HyperNetBuddy to) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_REQUEST_CONTENT_DATA_LIST);
            mainJson.put(JsonKey.KEY_FROM, self.address);
            mainJson.put(JsonKey.KEY_TO, to.getId());
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Thumbnail request: like the list request but carries the content id under "ci" and takes the
     * receiver id as a plain string.
     */
    public static String toThumbRequestJson(Self self, String toBuddyId, String contentId) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_REQUEST_CONTENT_THUMB);
            mainJson.put(JsonKey.KEY_CONTENT_IDS, contentId);
            mainJson.put(JsonKey.KEY_FROM, self.address);
            mainJson.put(JsonKey.KEY_TO, toBuddyId);
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Full content request: adds the content id under "ci" and the transaction id under "ti" to
     * the usual type, sender and receiver fields.
     */
    public static String toFullContentRequestJson(Self self, HyperNetBuddy to, String contentId, String transactionId) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_REQUEST_CONTENT_FULL);
            mainJson.put(JsonKey.KEY_CONTENT_IDS, contentId);
            mainJson.put(JsonKey.KEY_FROM, self.address);
            mainJson.put(JsonKey.KEY_TO, to.getId());
            mainJson.put(JsonKey.KEY_TRANSACTION_ID, transactionId);
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The json argument is stored as a string value under "c", not as a nested array, so it is
     * sent as escaped text inside this message.
     */
    public static String toContentListResponseJson(Self self, String to, String json) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_CONTENT_LIST_RESPONSE);
            mainJson.put(JsonKey.KEY_CONTENTS, json);
            mainJson.put(JsonKey.KEY_FROM, self.address);
            mainJson.put(JsonKey.KEY_TO, to);
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Thumbnail response: same layout as the list response plus the content id under "ci".
     */
    public static String toContentThumbResponseJson(Self self, String to, String json, String contentId) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_CONTENT_THUMB_RESPONSE);
            mainJson.put(JsonKey.KEY_CONTENTS, json);
            mainJson.put(JsonKey.KEY_CONTENT_IDS, contentId);
            mainJson.put(JsonKey.KEY_FROM, self.address);
            mainJson.put(JsonKey.KEY_TO, to);
            return mainJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The transactionId argument is written under KEY_LIKE_VALUE "v", not KEY_TRANSACTION_ID; only
     * JSONException is caught, so a null self throws to the caller instead of returning null.
     */
    public static String toLikeStatusJson(Self self, String to, String contentId, String transactionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JsonKey.KEY_CONTENT_IDS, contentId);
            jsonObject.put(JsonKey.KEY_DATA_TYPE, JsonValue.VALUE_CONTENT_REACTION);
            jsonObject.put(JsonKey.KEY_FROM, self.address);
            jsonObject.put(JsonKey.KEY_TO, to);
            jsonObject.put(JsonKey.KEY_LIKE_VALUE, transactionId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param contentModels content list
     * @return: json as string
     */
    public static synchronized String buildJsonContentList(List<ContentModel> contentModels) {

        // Each model becomes one object in the array; if a put throws for an item, that item is
        // logged and left out while the rest are still added, and a null list throws.
        JSONArray mainJson = new JSONArray();
        for (ContentModel contentModel : contentModels) {

            JSONObject json = new JSONObject();

            try {

                // These keys must match those read in getContentListFromJson; a null getter result
                // makes put drop that key, which the parser's has checks tolerate.
                json.put("fn", contentModel.getFileCaption());
                json.put("fs", contentModel.getFileSize());
                json.put("c", contentModel.getHashId());
                json.put("t", contentModel.getFileType());
                json.put("cfd", contentModel.getFileDescription());
                json.put("cpd", contentModel.getPublishedDate());
                // Duration is written under both "d" and "md", but the parser reads only "md".
                json.put("d", contentModel.getMediaDuration());
                json.put("md", contentModel.getMediaDuration());
                json.put("arn", contentModel.getArtist());
                json.put("an", contentModel.getAlbum());
                json.put("cdc", contentModel.getDownloadCount());
                json.put("clc", contentModel.getLikeCount());
                json.put("crc", contentModel.getReshareCount());

                mainJson.put(json);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return mainJson.toString();
    }

    /**
     * @param contentsJson   : String Json
     * @param contentListKey : hash key to refer content list from map
     * @return: content list
     */
    public static List<ContentModel> getContentListFromJson(String contentsJson, String contentListKey) {

        // Any malformed text, or a present field of the wrong type such as a non-numeric "fs",
        // throws JSONException, which aborts the whole parse, returns null and caches nothing.
        try {

            List<ContentModel> contentModels = new ArrayList<>();

            JSONArray mainJson = new JSONArray(contentsJson);

            Control.log("Public Content >>> Array size "+mainJson.length());

            for (int i = 0; i < mainJson.length(); i++) {

                JSONObject json = mainJson.getJSONObject(i);

                /**
                 * data structure
                 */

                String fileCaption = null, hashId = null, fileType = null,
                				description = null, artist = null, album = null;

                // Fields whose keys are absent keep these defaults: null for strings and zero for
                // numbers.
                long size = 0, duration = 0, publishedDate = 0;

                int likeCount = 0, downloadCount = 0, resharerCount = 0;

                if (json.has("an"))
                    album = json.getString("an");

                if (json.has("arn"))
                    artist = json.getString("arn");

                if (json.has("fn"))
                    fileCaption = json.getString("fn");

                if (json.has("fs"))
                    size = json.getLong("fs");

                if (json.has("c"))
                    hashId = json.getString("c");

                if (json.has("t"))
                    fileType = json.getString("t");

                // Duration is taken only from "md"; a "d" key is ignored.
                if (json.has("md"))
                    duration = json.getLong("md");

                if (json.has("cdc"))
                    downloadCount = json.getInt("cdc");

                if (json.has("clc"))
                    likeCount = json.getInt("clc");

                if (json.has("crc"))
                    resharerCount = json.getInt("crc");

                if (json.has("cfd"))
                    description = json.getString("cfd");

                if (json.has("cpd"))
                    publishedDate = json.getLong("cpd");

                ContentModel contentModel = new ContentModel();
                Log.e("Content_d", "json descrip =" + description);
                contentModel.setFileCaption(fileCaption);
                contentModel.setFileSize(size);
                contentModel.setHashId(hashId);
                contentModel.setFileType(fileType);
                contentModel.setFileDescription(description);
                contentModel.setPublishedDate(publishedDate);
                contentModel.setAlbum(album);
                contentModel.setArtist(artist);
                contentModel.setMediaDuration(duration);
                contentModel.setLikeCount(likeCount);
                contentModel.setDownloadCount(downloadCount);
                contentModel.setReshareCount(resharerCount);

                contentModels.add(contentModel);

            }

            // The finished list is stored in the shared YoCommon.publicContentContentsMap under
            // contentListKey before being returned, so other code can fetch it by that key.
            YoCommon.publicContentContentsMap.put(contentListKey, contentModels);

            return contentModels;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps each id in its own object under "c", e.g. ids a and b become [{"c":"a"},{"c":"b"}]; a
     * null id makes put drop the key and leaves an empty object.
     */
    public static String buildJsonIdentityList(List<String> identityList) {
        JSONArray mainJson = new JSONArray();
        for (int i = 0; i < identityList.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                String hashId = identityList.get(i);
                object.put(JsonKey.KEY_CONTENTS, hashId);
                mainJson.put(object);
            } catch (JSONException e) {}
        }
        return mainJson.toString();
    }

    /**
     * Reverses buildJsonIdentityList; the first unparsable text or element lacking "c" stops the
     * loop, and the ids gathered so far are returned, so [{"c":"a"},{}] gives just a and the
     * result is never null.
     */
    public static List<String> getIdentityListFromJson(String jsonData) {
        List<String> hashIdList = new ArrayList<>();
        try {
            JSONArray mainJson = new JSONArray(jsonData);
            for (int i = 0; i < mainJson.length(); i++) {
                JSONObject object = mainJson.getJSONObject(i);
                String hashId = object.getString(JsonKey.KEY_CONTENTS);
                hashIdList.add(hashId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashIdList;
    }

    /**
     * Returns the object itself rather than a string; it is never null because the constructor
     * cannot throw, and a null msisdn leaves it empty.
     */
    public static JSONObject buildJsonForBlockResponse(String msisdn) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("m", msisdn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // always returns null
    public static String toFileJson(String filePath, String uploadingPath, String receiverId) {
        return null;
    }

    /**
     * Keys used in the discovery json
     */
    public interface DiscoverJsonKey {
        /**
         * Keys of the discovery payload built by toDiscoverJson; HAS_PUBLISH_CONTENT_JSON_KEY is
         * not written there.
         */
        String DISPLAY_NAME_JSON_KEY = "nn";
        /**
         * Shares "fr" with JsonKey.KEY_FROM, so discovery and content messages carry the sender
         * under the same key.
         */
        String ADDRESS_JSON_KEY = "fr";
        String IMAGE_STRING_JSON_KEY = "is";
        String STATUS_JSON_KEY = "s";
        String REGISTRATION_ID_JSON_KEY = "i";
        String REGISTRATION_TYPE_JSON_KEY = "rt";
        String PROFILE_IMAGE_UPDATE_TIME_JSON_KEY = "pt";
        String PROFILE_INFO_UPDATE_TIME_JSON_KEY = "pit";
        String HAS_PUBLISH_CONTENT_JSON_KEY = "pc";
        String APP_VERSION_NAME = "v";
        String APP_PLATFORM_NAME = "p";
        String USER_OLD_ID_KEY = "oi";
    }

    /**
     * Keys for content messages; KEY_CONTENTS "c" also names the id field in identity lists, and
     * "c" is the hash id key in content list items.
     */
    public interface JsonKey {
        String KEY_DATA_TYPE = "dt";
        String KEY_FROM = "fr";
        String KEY_TO = "to";
        String KEY_CONTENTS = "c";
        String KEY_CONTENT_IDS = "ci";
        String KEY_TRANSACTION_ID = "ti";
        /**
         * Uses "v", as does DiscoverJsonKey.APP_VERSION_NAME, but in a different kind of message.
         */
        String KEY_LIKE_VALUE = "v";
        String KEY_TYPE = "t";
    }

    /**
     * Values for KEY_DATA_TYPE that tell a receiver which message it got; the like, reshare,
     * unlike and no-action codes are not used as data types in this file.
     */
    public interface JsonValue {
        String VALUE_REQUEST_CONTENT_DATA_LIST = "clreq";
        String VALUE_REQUEST_CONTENT_THUMB = "ctreq";
        String VALUE_CONTENT_LIST_RESPONSE = "clres";
        String VALUE_CONTENT_THUMB_RESPONSE = "ctres";
        String VALUE_REQUEST_CONTENT_FULL = "fcreq";
        String VALUE_CONTENT_REACTION = "cr";
        String VALUE_CONTENT_LIKE = "1";
        String VALUE_CONTENT_RESHARE = "2";
        String VALUE_CONTENT_UNLIKE = "0";
        String VALUE_CONTENT_NO_ACTION = "na";
        String VALUE_CONTENT_DISCOVER = "cd";
        String VALUE_PLATFORM_NAME = "a";
    }

}
