/*
 * Turns incoming JSON objects into Response objects that pair a typed message with the sending
 * buddy. buildFromHypernet dispatches first on the jt key and then on the t key to build text,
 * acknowledgement, file-content, file-status, profile and ID-change messages.
 * buildHypernetRequestResponse handles profile-image requests and passes small-image requests and
 * replies to LocalFriendsRealImageRequest instead. Both return null when required keys are empty,
 * the type is unknown or parsing throws, so callers must treat null as nothing to deliver. One
 * shared instance, created on first use, holds the application context.
 */
package com.miradex.message.data.builder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.ProfileImageMessage;
import com.miradex.message.data.model.ProfileImageRequestMessage;
import com.miradex.message.data.model.ProfileInfoMessage;
import com.miradex.message.data.model.Response;
import com.miradex.message.data.model.StatusMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.UIDChangedAck;
import com.miradex.message.data.model.UIDChangedMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.local.communicator.LocalFriendsRealImageRequest;
import com.miradex.yoapp.utility.YoCommonUtility;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder {


    /**
     * Shared instance, created on the first onBuilder call and never replaced.
     */
    private static ResponseBuilder sBuilder;
    private Context mContext;

    private ResponseBuilder(Context context) {
        // Keeps the application context rather than the caller's, so the shared instance does not
        // hold on to whatever context first requested it.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized ResponseBuilder onBuilder(Context context) {
        if(sBuilder == null) {
            sBuilder = new ResponseBuilder(context);
        }
        return sBuilder;
    }

    // Not implemented; always returns null.
    public Response build(@NonNull String jsonString) {
        return null;
    }

    /**
     * Every recognised message gets its id, sender and recipient, the current time as its receive
     * time, and the body ts (0 when absent). The sender is wrapped in a new HyperNetBuddy carrying
     * uuid and, for ui profile messages only, the nn name. Returns null on an empty to, t or jt,
     * on any unmatched type, and on any JSONException such as a missing m array or uri.
     */
    public Response buildFromHypernet(@NonNull JSONObject object, long uuid) {
        try {
            String fromUserId = null, receipientId = null, messageId = null, messageType = null, controlMessage = null, messageUri = null;
            long bodyTime = 0;
            MessageBase messageBase = null;
            String friendName = null;
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            // The has() guards keep getString from throwing, so a missing header key stays null
            // and is then caught by the emptiness check.
            if (object.has("to")) {
                receipientId = object.getString("to");
            }
            if (object.has("fr")) {
                fromUserId = object.getString("fr");
            }
            if (object.has("c")) {
                messageId = object.getString("c");
            }
            if (object.has("t")) {
                messageType = object.getString("t");
            }
            if (object.has("jt")) {
                controlMessage = object.getString("jt");
            }
            // fr and c are not required here; only these three must be non-empty, so a message
            // lacking jt returns null before any body is read.
            if (isEmpty(receipientId, messageType, controlMessage)) {
                return null;
            }
            if (controlMessage.equals("cm")) {
                if (messageType.equals("m")) {
                    jsonArray = object.getJSONArray("m");
                    // Only the first element of m is read; an empty array throws JSONException,
                    // which yields null.
                    jsonObject = jsonArray.getJSONObject(0);
                    String text = jsonObject.getString("v");
                    if(jsonObject.has("ts")){
                        bodyTime=jsonObject.getLong("ts");
                    }
                    messageBase = new TextMessage();
                    TextMessage textMessage = (TextMessage) messageBase;
                    textMessage.encryptedText = text;
                    // Both the ciphertext and its decryption by SecureProcessor are stored on the
                    // message.
                    textMessage.text = SecureProcessor.onDecrypt(text);
                    textMessage.status = MessageBase.STATUS_DEFAULT;
                    textMessage.isIncomingMessage = true;
                    textMessage.isArchived = false;
                    textMessage.messagingMode = 1;
                } else if (messageType.equals("ack")) {
                    jsonArray = object.getJSONArray("m");
                    jsonObject = jsonArray.getJSONObject(0);

                    String ack = null;

                    if (jsonObject.has("v")) {
                        ack = jsonObject.getString("v");
                    }

                    messageBase = new StatusMessage();
                    StatusMessage statusMessage = (StatusMessage) messageBase;
                    // Only delivered, seen and failed map to a MessageBase status below; for any
                    // other value, including a missing v, status is whatever setStatus and the
                    // constructor left.
                    statusMessage.setStatus(ack);
                    statusMessage.isLocalMode = true;

                    if ("delivered".equals(ack)) {
                        statusMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                    } else if ("seen".equals(ack)) {
                        statusMessage.status = MessageBase.STATUS_SEEN;
                    } else if ("failed".equals(ack)) {
                        statusMessage.status = MessageBase.STATUS_FAILED;
                    }
                } else if (messageType.equals("sf")) {
                   jsonArray = object.getJSONArray("m");
                   jsonObject = jsonArray.getJSONObject(0);
                    // uri is read with getString, so its absence throws and the whole message is
                    // dropped. oc comes from the outer object, and the remaining optional keys
                    // come from the first m entry.
                    messageUri = object.getString("uri");
                    String thumbString = null, contentName = null, contentType = null, contentDiscoveryId = null, oldMessageId = null;
                    long contentSize = 0;
                    if (jsonObject.has("th")) {
                        thumbString = jsonObject.getString("th");
                    }
                    if (jsonObject.has("fn")) {
                        contentName = jsonObject.getString("fn");
                    }
                    if (jsonObject.has("fs")) {
                        contentSize = jsonObject.getLong("fs");
                    }
                    if (jsonObject.has("t")) {
                        contentType = jsonObject.getString("t");
                    }
                    if (jsonObject.has("cmi")) {
                        contentDiscoveryId = jsonObject.getString("cmi");
                    }
                    if (object.has("oc")) {
                        oldMessageId = object.getString("oc");
                    }
                    if (jsonObject.has("ts")) {
                        bodyTime = jsonObject.getLong("ts");
                    }
                    // The body t key picks the concrete class, so without it no content message
                    // can be made.
                    if (TextUtils.isEmpty(contentType)) {
                        return null;
                    }
                    // Checks run in order and the first match wins; a t of .apk, for example,
                    // becomes an ApkMessage before the allowed-document test is consulted.
                    if (contentType.equals(YoCommon.img_indicator)) {
                        messageBase = new PhotoMessage();
                    } else if (contentType.equals(YoCommon.video_indicator)) {
                        String duration = null;
                        if (jsonObject.has("d")) {
                            duration = jsonObject.getString("d");
                        }
                        messageBase = new VideoMessage();
                        ((VideoMessage)messageBase).videoDuration = duration;

                    } else if (contentType.equals(YoCommon.audio_indicator)) {
                        String audioDuration=null,audioTitle=null,audioAlbum=null,audioArtistName=null,audioDescription=null;
                        if (jsonObject.has("d")) {
                            audioDuration = jsonObject.getString("d");
                        }
                        if (jsonObject.has("st")) {
                            audioTitle = jsonObject.getString("st");
                        }
                        if (jsonObject.has("an")) {
                            audioAlbum = jsonObject.getString("an");
                        }
                        if (jsonObject.has("arn")) {
                            audioArtistName = jsonObject.getString("arn");
                        }
                        if (jsonObject.has("at")) {
                            audioDescription = jsonObject.getString("at");
                        }
                        messageBase = new AudioMessage();
                        ((AudioMessage)messageBase).audioDuration = audioDuration;
                        ((AudioMessage)messageBase).audioTitle = audioTitle;
                        ((AudioMessage)messageBase).audioAlbumName = audioAlbum;
                        ((AudioMessage)messageBase).audioArtistName = audioArtistName;
                        // Recorded audio is flagged only when at is exactly v; null or any other
                        // value gives false.
                        if (audioDescription != null && audioDescription.equals("v")) {
                            ((AudioMessage) messageBase).isRecordedAudio=true;
                        } else {
                            ((AudioMessage) messageBase).isRecordedAudio=false;
                        }
                    } else if (contentType.equals(".apk")) {
                        messageBase = new ApkMessage();
                    } else if (YoCommonUtility.getInstance().isAllowedDocumentFormat(contentType)) {
                        // Document messages get the no_thumb marker, which survives because the
                        // generic thumbnail link below skips MiscFileMessage.
                        messageBase = new MiscFileMessage();
                        ((MiscFileMessage)messageBase).contentURI=messageUri;
                        ((MiscFileMessage) messageBase).thumbLink = "no_thumb";
                    } else if (contentType.equals("pii")) {
                        Log.e("Original_i", "Json = "+object);
                        messageBase = new ProfileImageMessage();
                    }

                    // An unmatched content type, for which no class was chosen above, ends parsing
                    // with null.
                    if (messageBase == null) {
                        return null;
                    }
                    ((ContentMessage) messageBase).thumbString = thumbString;
                    ((ContentMessage) messageBase).contentName = contentName;

                    ((ContentMessage) messageBase).contentSize = contentSize;

                    ((ContentMessage) messageBase).status = MessageBase.STATUS_DEFAULT;
                    ((ContentMessage) messageBase).contentDiscoveryId = contentDiscoveryId;
                    ((ContentMessage) messageBase).oldMessageId = oldMessageId;
                    ((ContentMessage) messageBase).isIncomingMessage = true;
                    ((ContentMessage) messageBase).isArchived = false;
                    ((ContentMessage) messageBase).messagingMode = 1;
                    // Other content types get a unique path under /YO/.icons/ built from the file
                    // name with a .jpg extension, so fn clip.mp4 gives clip.jpg. With no fn,
                    // FilenameUtils returns null and the name becomes null.jpg.
                    if (!(messageBase instanceof MiscFileMessage)) {
                        ((ContentMessage) messageBase).thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(FilenameUtils.getName(((ContentMessage) messageBase).contentName)) + ".jpg");
                    }
                    ((ContentMessage) messageBase).contentURI = messageUri;

                } else if (messageType.equals("3")) {
                    // Types 3 and 4 read no body; they only report file-receive success or failure
                    // as a local-mode status.
                    messageBase = new StatusMessage();
                    StatusMessage statusMessage = (StatusMessage) messageBase;
                    statusMessage.status = MessageBase.STATUS_FILE_RECEIVE_SUCCESS;
                    statusMessage.isLocalMode = true;
                } else if (messageType.equals("4")) {
                    messageBase = new StatusMessage();
                    StatusMessage statusMessage = (StatusMessage) messageBase;
                    statusMessage.status = MessageBase.STATUS_FILE_RECEIVE_FAILED;
                    statusMessage.isLocalMode = true;
                }

            } else if (controlMessage.equals("pi")) {
                // registrationId and registrationType come from i and rt, while nn becomes the
                // buddy name attached at the end.
                if (messageType.equals("ui")) {
                    if (object.has("nn")) {//HyperNetBuddy Name
                        friendName = object.getString("nn");
                    }
                    String registrationId = null;
                    if (object.has("i")) {//Registration Id
                        registrationId = object.getString("i");
                    }
                    String registrationType = null;
                    if (object.has("rt")) {
                        registrationType = object.getString("rt");
                    }
                    messageBase = new ProfileInfoMessage();
                    ((ProfileInfoMessage) messageBase).registrationId = registrationId;
                    ((ProfileInfoMessage) messageBase).registrationType = registrationType;

                } else if(messageType.equals("uidc")) {
                    String oldample = null;
                    String neweaple = null;
                    String push = null;
                    if(object.has("ouid")) {
                        oldample = object.getString("ouid");
                    }
                    if(object.has("i")) {
                         neweaple = object.getString("i");
                    }
                    if(object.has("rt")) {
                         push = object.getString("rt");
                    }

                   // Constructor order is ouid, then i, then rt; any missing key passes null.
                   messageBase = new UIDChangedMessage(oldample, neweaple, push);
                    Log.e("UID_C","old id ="+oldample+" New id ="+neweaple);
                }else if(messageType.equals("uidcack")) {
                    messageBase = new UIDChangedAck();

                }
            }
            // Reached with null when jt is neither cm nor pi, or when t matched no branch.
            if (messageBase == null) {
                return null;
            }
            HyperNetBuddy hyperNetBuddy = new HyperNetBuddy();
            hyperNetBuddy.setName(friendName);
            hyperNetBuddy.setId(fromUserId);
            hyperNetBuddy.setUuid(uuid);
            messageBase.id = messageId;
            messageBase.fromUserId = fromUserId;
            messageBase.toUserId = receipientId;
            // time is when this device parsed the message, while messageBodyTime is the sender's
            // ts, so pi messages keep 0.
            messageBase.time = TimeUtil.toCurrentTime();
            messageBase.messageBodyTime = bodyTime;
            return new Response<>(messageBase, hyperNetBuddy);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true for no arguments or when any value is null or empty; for example ("a", "")
     * gives true.
     */
    private boolean isEmpty(@NonNull String... values) {
        if(values.length == 0)
            return true;
        for(String string : values) {
            if(TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }

    private boolean isEmpty(@NonNull String string) {
        if(TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    private boolean isEmpty(@NonNull int... values) {
        if(values.length == 0)
            return false;
        for(int value : values) {
            if(value <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * lpirm, matched ignoring case, yields a ProfileImageRequestMessage. spi_req and spi_res are
     * handed to LocalFriendsRealImageRequest and return null, so null here can also mean the
     * message was handled. The buddy comes from YoCommonUtility.getHypernetBuddy rather than being
     * built directly, and no body time is set.
     */
    public Response buildHypernetRequestResponse(JSONObject object, String uuid) {
        String receipientId = null;
        String messageId = null;
        String type = null;
        String name = null;
        String fromUserId = null;
        MessageBase messageBase = null;
        String parsedJsonToGetImageAsBytes = null;

        try {
            if (object.has("to")) {
                receipientId = object.getString("to");
            }
            if (object.has("fr")) {
                fromUserId = object.getString("fr");
            }
            if (object.has("c")) {
                messageId = object.getString("c");
            }
            if (object.has("t")) {
                type = object.getString("t");
            }

            // Only to and t are required; fr and c may be null and pass through to the message.
            if(isEmpty(receipientId, type))
                return null;

            if(type.equalsIgnoreCase("lpirm")) {
                if (object.has("nn")) {
                    name = object.getString("nn");
                }
                messageBase = new ProfileImageRequestMessage();
            } else if (type.equals("spi_req")) {

                // The request is answered through LocalFriendsRealImageRequest rather than a
                // Response, hence the null return.
                LocalFriendsRealImageRequest.getInstance(mContext).prepareSmallImageMessage(receipientId, fromUserId, uuid);
                return null;

            } else if(type.equals("spi_res")) {
                if(object.has("im")) {
                    parsedJsonToGetImageAsBytes = object.getString("im");
                }

                // A reply without im still reaches saveLocalUserSmallImage, with a null image
                // string.
                LocalFriendsRealImageRequest.getInstance(mContext).saveLocalUserSmallImage(fromUserId, parsedJsonToGetImageAsBytes);
                return null;
            }
            // Any other type reaches here with messageBase still null.
            if (messageBase == null) {
                return null;
            }
            HyperNetBuddy hyperNetBuddy = YoCommonUtility.getHypernetBuddy(fromUserId, name, uuid, null);

            messageBase.id = messageId;
            messageBase.fromUserId = fromUserId;
            messageBase.toUserId = receipientId;
            messageBase.time = TimeUtil.toCurrentTime();

            return new Response<>(messageBase, hyperNetBuddy);
        } catch (JSONException e) {
            return null;
        }
    }
}
