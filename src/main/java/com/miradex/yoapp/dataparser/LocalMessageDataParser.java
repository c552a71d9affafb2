/*
 * Converts local chat messages to and from compact JSON with short keys. Three encoders build new
 * objects without touching the field. setMessageJSONData is the only writer of the field, and the
 * getters read from it. When the object or key is missing, the getters return null, except the
 * registration getters, which return "". The class also turns content and identity lists into JSON
 * array strings, and turns an identity array back into a list.
 */
package com.miradex.yoapp.dataparser;

import com.miradex.content.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMessageDataParser {

    /**
     * "c" is also the identity key in the content and identity list arrays, and "jt" is written
     * only by encodedDataForContent.
     */
    private static final String NICKNAME_JSON_KEY = "nn";
    private static final String NAME_JSON_KEY = "fr";
    private static final String FRIENDS_NAME_JSON_KEY = "to";
    private static final String PHONE_NUMBER_JSON_KEY = "ph";
    private static final String MESSAGE_JSON_KEY = "v";
    private static final String MESSAGE_TYPE_JSON_KEY = "t";
    private static final String JSON_MESSAGE_TYPE_JSON_KEY = "jt";
    private static final String IMAGE_JSON_KEY = "im";
    private static final String COID_JSON_KEY = "c";
    private static final String REGISTRATION_TYPE_JSON_KEY = "regType";
    private static final String REGISTRATION_ID_JSON_KEY = "regID";
    private static final String COUNTRY_CODE_JSON_KEY = "countyCode";
    private static final String COUNTRY_CODE_ALPHA_JSON_KEY = "countryCodeAlpha";
    private static final String SOURCE_NAME_JSON_KEY = "source_name";

    /**
     * Set only by setMessageJSONData; every getter reads this field.
     */
    private JSONObject jsonObject = null;

    /**
     * The phone is stored under "ph" here, while getPhoneNumber reads "pn".
     */
    public JSONObject encodeMessageData(String nickname, String message,
                                        String fr, String to, String phone, String image,
                                        String messageType, String coId
    ) {


        // A fresh local object per call, so encoding never changes what the getters read.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(MESSAGE_JSON_KEY, message);
            jsonObject.put(NAME_JSON_KEY, fr);
            jsonObject.put(FRIENDS_NAME_JSON_KEY, to);
            jsonObject.put(NICKNAME_JSON_KEY, nickname);
            jsonObject.put(PHONE_NUMBER_JSON_KEY, phone);
            jsonObject.put(COID_JSON_KEY, coId);
            jsonObject.put(IMAGE_JSON_KEY, image);
            jsonObject.put(MESSAGE_TYPE_JSON_KEY, messageType);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Differs from encodeMessageData in storing the phone under "pn", which getPhoneNumber reads,
     * and in adding the "jt" type key.
     */
    public JSONObject encodedDataForContent(String nickname, String message,
                                            String fr, String to, String phone, String image,
                                            String messageType, String coId, String jsonType
    ) {


        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(MESSAGE_JSON_KEY, message);
            jsonObject.put(NAME_JSON_KEY, fr);
            jsonObject.put(FRIENDS_NAME_JSON_KEY, to);
            jsonObject.put(NICKNAME_JSON_KEY, nickname);
            jsonObject.put("pn", phone);
            jsonObject.put(COID_JSON_KEY, coId);
            jsonObject.put(IMAGE_JSON_KEY, image);
            jsonObject.put(MESSAGE_TYPE_JSON_KEY, messageType);
            jsonObject.put(JSON_MESSAGE_TYPE_JSON_KEY, jsonType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Extends the message fields with registration data, country codes and a source name. The
     * phone again goes under "ph".
     */
    public JSONObject encodeContactAddRequestDataLocal(String nickname, String message,
                                                       String fr, String to, String phone, String image,
                                                       String messageType, String coId,
                                                       String regid, String RegType, String countryCode,
                                                       String countryCodeAlpha,
                                                       String sourceName) {

        // Without this default a null sourceName would drop the key. Example: a null argument
        // produces "source_name":"NOT FOUND".
        if (sourceName == null) {
            sourceName = "NOT FOUND";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(MESSAGE_JSON_KEY, message);
            jsonObject.put(NAME_JSON_KEY, fr);
            jsonObject.put(SOURCE_NAME_JSON_KEY, sourceName);
            jsonObject.put(FRIENDS_NAME_JSON_KEY, to);
            jsonObject.put(NICKNAME_JSON_KEY, nickname);
            jsonObject.put(PHONE_NUMBER_JSON_KEY, phone);
            jsonObject.put(COID_JSON_KEY, coId);
            jsonObject.put(IMAGE_JSON_KEY, image);
            jsonObject.put(MESSAGE_TYPE_JSON_KEY, messageType);
            jsonObject.put(REGISTRATION_ID_JSON_KEY, regid);
            jsonObject.put(REGISTRATION_TYPE_JSON_KEY, RegType);
            jsonObject.put(COUNTRY_CODE_JSON_KEY, countryCode);
            jsonObject.put(COUNTRY_CODE_ALPHA_JSON_KEY, countryCodeAlpha);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * A failed parse returns false and leaves the previously parsed object in place.
     */
    public boolean setMessageJSONData(String messageJSONString) {
        boolean isSucceed = false;
        try {
            jsonObject = new JSONObject(messageJSONString);
            isSucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucceed;
    }

    public String getNickName() {
        String phoneNumber = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(NICKNAME_JSON_KEY))
                    phoneNumber = jsonObject.getString(NICKNAME_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    public String getUserName() {
        String userName = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(NAME_JSON_KEY))
                    userName = jsonObject.getString(NAME_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userName;
    }

    public String getFriendsUserName() {
        String nickName = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(FRIENDS_NAME_JSON_KEY))
                    nickName = jsonObject.getString(FRIENDS_NAME_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickName;
    }


    /**
     * Only objects from encodedDataForContent, or received JSON with "pn", give a value here.
     */
    public String getPhoneNumber() {
        String publicKeyString = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has("pn"))
                    publicKeyString = jsonObject.getString("pn");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKeyString;
    }

    public String getMessageBody() {
        String publicKeyString = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(MESSAGE_JSON_KEY))
                    publicKeyString = jsonObject.getString(MESSAGE_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKeyString;
    }

    public String getMessageType() {
        String type = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(MESSAGE_TYPE_JSON_KEY))
                    type = jsonObject.getString(MESSAGE_TYPE_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public String getUserImage() {
        String userImage = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(IMAGE_JSON_KEY))
                    userImage = jsonObject.getString(IMAGE_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userImage;
    }

    public String getMessageID() {
        String messageID = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(COID_JSON_KEY))
                    messageID = jsonObject.getString(COID_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageID;
    }

    /**
     * Defaults to an empty string rather than null, and read errors are swallowed without
     * printing.
     */
    public String getRegistrationID() {
        String phoneNumber = "";
        try {
            if (jsonObject != null) {
                if (jsonObject.has(REGISTRATION_ID_JSON_KEY))
                    phoneNumber = jsonObject.getString(REGISTRATION_ID_JSON_KEY);
            }
        } catch (Exception e) {
        }
        return phoneNumber;
    }

    /**
     * Same rules as getRegistrationID: an empty string default and silent errors.
     */
    public String getRegistrationType() {
        String phoneNumber = "";
        try {
            if (jsonObject != null) {
                if (jsonObject.has(REGISTRATION_TYPE_JSON_KEY))
                    phoneNumber = jsonObject.getString(REGISTRATION_TYPE_JSON_KEY);
            }
        } catch (Exception e) {
        }
        return phoneNumber;
    }

    public String getCountryCode() {
        String cc = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(COUNTRY_CODE_JSON_KEY))
                    cc = jsonObject.getString(COUNTRY_CODE_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cc;
    }

    public String getCountryCodeAlpha() {
        String cc = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(COUNTRY_CODE_ALPHA_JSON_KEY))
                    cc = jsonObject.getString(COUNTRY_CODE_ALPHA_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cc;
    }

    /**
     * For contact requests built here this returns "NOT FOUND" rather than null when the name was
     * missing.
     */
    public String getSourceName() {
        String sourceName = null;
        try {
            if (jsonObject != null) {
                if (jsonObject.has(SOURCE_NAME_JSON_KEY))
                    sourceName = jsonObject.getString(SOURCE_NAME_JSON_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceName;
    }

    /**
     * Locking on this stops two threads from running this method on the same instance at once. An
     * empty list gives "[]".
     */
    public String buildJsonContentList(List<Content> listDataString) {
        synchronized (this) {
            JSONArray jsonArray = new JSONArray();
            for (Content string : listDataString) {

                // Getter values that are null leave their keys out of the element, so elements can
                // have different key sets.
                JSONObject JSONOBJECT = new JSONObject();
                try {
                    JSONOBJECT.put("fn", string.getFileName());
                    JSONOBJECT.put("fs", string.getFileSize());
                    JSONOBJECT.put("c", string.getFileIdentity());
                    JSONOBJECT.put("t", string.getFileType());
                    JSONOBJECT.put("cfd", string.getFileDescription());
                    JSONOBJECT.put("cpd", string.getPublishDate());
                    JSONOBJECT.put("d", string.getMediaDuration());
                    JSONOBJECT.put("md", string.getDuration());
                    JSONOBJECT.put("arn", string.getArtist());
                    JSONOBJECT.put("an", string.getAlbum());
                    JSONOBJECT.put("cpn", string.getPackageName());

                    jsonArray.put(JSONOBJECT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonArray.toString();
        }
    }

    /**
     * Example: ["a", "b"] becomes [{"c":"a"},{"c":"b"}]. This method takes no lock, and errors are
     * dropped without printing.
     */
    public String buildJsonIdentityList(List<String> listDataString) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listDataString.size(); i++) {

            JSONObject JSONOBJECT = new JSONObject();
            try {
                JSONOBJECT.put("c", listDataString.get(i));
                jsonArray.put(JSONOBJECT);
            } catch (JSONException e) {
            }
        }

        return jsonArray.toString();
    }

    /**
     * Reverses buildJsonIdentityList, so [{"c":"a"},{"c":"b"}] gives ["a", "b"]. It never returns
     * null: malformed input gives an empty list.
     */
    public List<String> getIdentityListFromJson(String contentIdentityString) {
        List<String> identityConList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(contentIdentityString);
            JSONObject contentObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                contentObject = jsonArray.getJSONObject(i);
                // An element without "c" throws, which ends the loop. The identities gathered
                // before it are still returned.
                String data = contentObject.getString("c");
                identityConList.add(data);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identityConList;
    }

}
