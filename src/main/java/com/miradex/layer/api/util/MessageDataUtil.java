/*
 * Builds JSON envelopes for chat traffic. buildMessageData chooses the private builders by
 * messageType, each builder adds keys to the same JSONObject and returns it, and securingData then
 * stamps sender, client version, type code and a timestamped HMAC. Every builder swallows
 * JSONException, so a failed put leaves a partly filled object rather than throwing. The sender id
 * is read from the static NetManager.userId at build time.
 */
package com.miradex.layer.api.util;

import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.Util;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataUtil {

    private MessageDataUtil() {
    }

    /**
     * The HMAC input is the current time in milliseconds, then the type code, the sender id, and
     * the recipient unless the recipient is the empty string. For example, time 1000, type "m",
     * sender "a" and recipient "b" give "1000mab". If the HMAC call returns null, "fr" and "cv"
     * are still written but "h" and "pt" are not.
     */
    private static JSONObject securingData(JSONObject msgObj, String toUserId, String typeValue) {
        long timeStamp = System.currentTimeMillis();
        String message;
        if(("").equals(toUserId)) {
            message = Long.toString(timeStamp) + typeValue + NetManager.userId;
        } else {
            message = Long.toString(timeStamp) + typeValue + NetManager.userId + toUserId;
        }
        Util.log("ContentMsg:" + message);
        try {
            msgObj.put("fr", NetManager.userId);
            msgObj.put("cv", YoCommon.APPLICATION_VERSION);
            String hmac = YoCommonUtility.HmacSha256(YoCommon.ANONYMOUS_SALT_KEY, message);
            if (hmac != null) {
                // The timestamp is stored next to the digest, separated by a colon, so the time
                // part of the signed string is carried with the message.
                msgObj.put("h", timeStamp + ":" + hmac);
                msgObj.put("pt", typeValue);
            }
        } catch (JSONException e) {
            //TODO: throw to UI
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return msgObj;
    }

    /**
     * Two-key variant: sets only recipient and chat id, with no "sc", as used for text and block
     * messages.
     */
    private static JSONObject baseMessageData(JSONObject msgObj, String toUserId, String chatId) {
        try {
            msgObj.put("to", toUserId);
            msgObj.put("c", chatId);
        } catch (JSONException e) {//TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * Adds the sub-chat id as "sc"; used for seen-status and secret messages.
     */
    private static JSONObject baseMessageData(JSONObject msgObj, String toUserId, String chatId, String subChatId) {
        try {
            msgObj.put("to", toUserId);
            msgObj.put("c", chatId);
            msgObj.put("sc", subChatId);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * buildMessageData passes the message text as type and the message id as body, so "v" ends up
     * holding the text and "ts" the id. It differs from textMessageData only by the extra "s" =
     * "secret" entry.
     */
    private static JSONObject secretMessageData(JSONObject msgObj, String type, String body) {
        try {
            msgObj.put("t", "m");
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("v", type);
            msgContent.put("s", "secret");
            msgContent.put("ts", body);
            msgArray.put(msgContent);
            msgObj.put("m", msgArray);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * Wraps a single content object in the "m" array; buildMessageData passes messageString here
     * as type and messageId as body, so the text lands in "v" and the id in "ts".
     */
    private static JSONObject textMessageData(JSONObject msgObj, String type, String body) {
        try {
            msgObj.put("t", "m");
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("v", type);
            msgContent.put("ts", body);
            msgArray.put(msgContent);
            msgObj.put("m", msgArray);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    private static JSONObject seenStatusMessageData(JSONObject msgObj, String message) {
        try {
            msgObj.put("t", "sa");
            msgObj.put("m", message);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    private static JSONObject blockUserMessageData(JSONObject msgObj, String message) {
        try {
            msgObj.put("t", "bu");
            msgObj.put("m", message);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * The typing state passed in as type is carried under "m".
     */
    private static JSONObject typeStatusMessageData(JSONObject msgObj, String toUserId, String type) {
        try {
            msgObj.put("t", "ts");
            msgObj.put("to", toUserId);
            msgObj.put("m", type);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    private static JSONObject onlineStatusMessageData(JSONObject msgObj, String toUserId) {
        try {
            msgObj.put("t", "os");
            msgObj.put("to", toUserId);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    private static JSONObject onlineStatusMessageDataList(JSONObject msgObj, JSONArray toUserId) {
        try {
            msgObj.put("t", "os");
            msgObj.put("to", toUserId);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * The ack details sit in a one-element array under "d", while the outer "t" is "ad" and the
     * inner "t" holds the ack type.
     */
    private static JSONObject ackMessageData(JSONObject msgObj, String chatId, String subChatId, String ackType,
                                             String to, String from) {
        try {
            msgObj.put("t", "ad");
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("t", ackType);
            msgContent.put("c", chatId);
            msgContent.put("sc", subChatId);
            msgContent.put("fr", from);
            msgContent.put("to", to);
            msgArray.put(msgContent);
            msgObj.put("d", msgArray);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * Same as ackMessageData plus "st"; buildMessageData fills sendTime with the message id.
     */
    private static JSONObject ackMessageDataForSdType(JSONObject msgObj, String chatId, String subChatId, String ackType,
                                             String to, String from, String sendTime) {
        try {
            msgObj.put("t", "ad");
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("t", ackType);
            msgContent.put("c", chatId);
            msgContent.put("sc", subChatId);
            msgContent.put("fr", from);
            msgContent.put("to", to);
            msgContent.put("st", sendTime);
            msgArray.put(msgContent);
            msgObj.put("d", msgArray);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * Same as ackMessageData with a fixed "m" = "seen" inside the ack entry.
     */
    private static JSONObject ackMessageDataWhenInChatWindow(JSONObject msgObj, String chatId, String subChatId, String ackType,
                                                    String to, String from) {
        try {
            msgObj.put("t", "ad");
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("t", ackType);
            msgContent.put("c", chatId);
            msgContent.put("sc", subChatId);
            msgContent.put("fr", from);
            msgContent.put("to", to);
            msgContent.put("m", "seen");
            msgArray.put(msgContent);
            msgObj.put("d", msgArray);
        } catch (JSONException e) {
            //TODO: throw to UI
        }
        return msgObj;
    }

    /**
     * The argument named from is written as "to"; buildMessageData passes the recipient here, and
     * "l" is fixed to "c".
     */
    private static JSONObject fdMessageData(JSONObject msgObj, String from) {
        try {
            msgObj.put("to", from);
            msgObj.put("t", "fd");
            msgObj.put("l", "c");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgObj;
    }
    private static JSONObject photoMessageData(JSONObject msgObj,  String fileNameData,String fileUrlData,String fileSizeData,String thumbNailData) {
        try {
            JSONArray msgArray = new JSONArray();
            JSONObject msgContent = new JSONObject();
            msgContent.put("t", YoCommon.img_indicator);
            msgContent.put("fn", fileNameData);
            msgContent.put("fu", fileUrlData);
            msgContent.put("fs",fileSizeData);
            msgContent.put("tn", thumbNailData);
            msgArray.put(msgContent);
            msgObj.put("m", msgArray);
            msgObj.put("t" ,"sf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgObj;
    }

    /**
     * Each messageType is tested in its own if block, and a type matching none returns an empty
     * object. Every matched type ends with securingData, whose type code matches the "t" value
     * written by the builder. Both ack types pass "" as recipient, so their HMAC input leaves the
     * recipient out.
     */
    public static JSONObject buildMessageData(final String messageString,
                                              final String communityId,
                                              final String subCommunityId,
                                              final String to, final String from,
                                              final String messageId, final int messageType,
                                              final String statusType) {
        JSONObject chatObject = new JSONObject();
        if (messageType == ApiConstant.TYPE_ACK_MESSAGE) { // This is for ack
            // For "sd" acks the messageId argument is stored as the send time "st".
            if ("sd".equals(statusType)) {
                ackMessageDataForSdType(chatObject, communityId, subCommunityId, statusType, to, from, messageId);
            } else {
                ackMessageData(chatObject, communityId, subCommunityId, statusType, to, from);
            }
            securingData(chatObject, "", "ad");
        }
        if (messageType == ApiConstant.TYPE_ACK_MESSAGE_WITH_SEEN_MESSAGE) { // This is for ack
            ackMessageDataWhenInChatWindow(chatObject, communityId, subCommunityId, statusType, to, from);
            securingData(chatObject, "", "ad");
        }
        if (messageType == ApiConstant.TYPE_FRIEND_DATA) { // This is for fd
            fdMessageData(chatObject, to);
            securingData(chatObject, to, "fd");
        }
        // Text messages get "to" and "c" but no "sc", and the recipient is part of the HMAC input.
        if (messageType == ApiConstant.TYPE_TEXT_MESSAGE) {
            baseMessageData(chatObject, to, communityId);
            textMessageData(chatObject, messageString, messageId);
            securingData(chatObject, to, "m");
        }
        if (messageType == ApiConstant.TYPE_STATUS_SEEN) {
            // for seen message
            baseMessageData(chatObject, to, communityId, subCommunityId);
            seenStatusMessageData(chatObject, "seen");
            securingData(chatObject, to, "sa");
        }
        if (messageType == ApiConstant.TYPE_TYPING_STATUS) {
            // for typing message
            typeStatusMessageData(chatObject, to, statusType);
            securingData(chatObject, to, "ts");
        }
        // With a null recipient the object holds only "t" = "os" and no "to" key, and "" is passed
        // to securingData so nothing is appended for the recipient.
        if (messageType == ApiConstant.TYPE_USER_STATUS) {
            // for online message
            if (to != null) {
                onlineStatusMessageData(chatObject, to);
            } else {
                try {
                    chatObject.put("t", "os");
                } catch (JSONException e) {
                    //TODO: throw to UI
                }
            }
            securingData(chatObject, to == null ? "" : to, "os");
        }

        // Unlike text messages, secret messages also carry the sub-chat id "sc".
        if (messageType == ApiConstant.TYPE_SECRET_MESSAGE) {
            // for secret message

            baseMessageData(chatObject, to, communityId, subCommunityId);
            secretMessageData(chatObject, messageString, messageId);
            securingData(chatObject, to, "m");
        }
        // The block payload goes as a plain string under "m", not as a content array.
        if (messageType == ApiConstant.TYPE_BLOCK_MESSAGE) {
            // for block user
            baseMessageData(chatObject, to, communityId);
            blockUserMessageData(chatObject, messageString);
            securingData(chatObject, to, "bu");
        }
        return chatObject;
    }

}
