/*
 * Packs one chat message into a flat JSON object. The object carries the sender's details, the
 * recipient, the message type, a correlation ID, the send and reply-to times, and registration
 * data. Each call builds and returns a new object, and the instance field is left as it was.
 */
package com.miradex.yoapp.dataparser;

import org.json.JSONObject;

public class InternetMessageDataParser
{
    //keys used in the encoded json
    private static final String NAME_JSON_KEY = "from";
    /**
     * Holds the same key string as FRIENDS_NAME_JSON_KEY.
     */
    private static final String MY_NAME_JSON_KEY = "to";
    private static final String IMAGE_JSON_KEY = "from_imageLink";
    private static final String NICKNAME_JSON_KEY = "from_disp_name";
    private static final String PHONE_NUMBER_JSON_KEY = "from_phone";
    private static final String MESSAGE_TYPE_JSON_KEY = "type";
    private static final String COID_JSON_KEY = "correlationId";
    private static final String SENT_TIME_JSON_KEY = "messageBodyTime";
    private static final String REGISTRATION_TYPE_JSON_KEY = "regType";
    private static final String REGISTRATION_ID_JSON_KEY = "regID";
    private static final String MESSAGE_JSON_KEY = "message";
    private static final String REPLAY_TO_TIME_JSON_KEY = "replyTo";
    private static final String COUNTRY_CODE_JSON_KEY = "country_code";
    private static final String FRIENDS_NAME_JSON_KEY = "to";

    private JSONObject jsonObject=null;

    /**
     * The to argument is stored under "to" and fr under "from". Null arguments leave their keys
     * out, because org.json's put with a null value removes the mapping.
     */
    public JSONObject encodeMessageData(String message, String to, String fr, String imgLink, String disp_name,
                                     String Phone, String type, String coId, String sendTime, String replyToTime,
                                        String regID, String regType)
    {
        // This local shadows the field, so results do not carry over between calls.
        JSONObject jsonObject=null;
        try
        {
            jsonObject=new JSONObject();
            jsonObject.put(MESSAGE_JSON_KEY,message);
            jsonObject.put(MY_NAME_JSON_KEY,to);
            jsonObject.put(NAME_JSON_KEY, fr);
            jsonObject.put(IMAGE_JSON_KEY,imgLink);
            jsonObject.put(NICKNAME_JSON_KEY,disp_name);
            jsonObject.put(PHONE_NUMBER_JSON_KEY,Phone);
            jsonObject.put(MESSAGE_TYPE_JSON_KEY,type);
            jsonObject.put(COID_JSON_KEY,coId);
            jsonObject.put(SENT_TIME_JSON_KEY,sendTime);
            jsonObject.put(REGISTRATION_ID_JSON_KEY,regID);
            jsonObject.put(REGISTRATION_TYPE_JSON_KEY,regType);
            jsonObject.put(REPLAY_TO_TIME_JSON_KEY,replyToTime);
        }
        catch (Exception e)
        {
            // On an exception the object built so far is returned, not null.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
