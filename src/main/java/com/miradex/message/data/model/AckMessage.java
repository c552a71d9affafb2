/*
 * Collects received messages into one acknowledgement packet whose top-level "t" is "ad". Callers
 * queue each message with setMessage and its type string with setType. Both lists are filled at
 * index 0, so they stay aligned only if the two are called the same number of times. isValid
 * checks the queue, and toJson or toJsonJSON walk the two lists together, writing one entry per
 * message into the "d" array.
 */
package com.miradex.message.data.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AckMessage extends MessageBase {

    /**
     * Parallel to types: the message at index i is acknowledged with the type at index i. The
     * newest entry is first, since every insert goes to the front.
     */
    private List<MessageBase> messageBases = new ArrayList<>();
    private List<Buddy> buddies = new ArrayList<>();
    private List<String> types = new ArrayList<>();

    /**
     * Inserting at index 0 reverses call order. setMessage(A) then setMessage(B) leaves [B, A],
     * and setType("x") then setType("y") leaves [y, x], so B is sent with y and A with x.
     */
    public AckMessage setMessage(MessageBase messageBase) {
        this.messageBases.add(0, messageBase);
        return this;
    }

    public AckMessage setBuddy(Buddy buddy) {
        this.buddies.add( 0, buddy);
        return this;
    }

    public AckMessage setType(String type) {
        this.types.add( 0, type);
        return this;
    }

    @Override
    protected boolean isValid() {
        // An empty queue is never valid.
        if (messageBases.isEmpty()) {
            return false;
        }
        // valid as soon as any queued message is of an acknowledgeable type
        Iterator<MessageBase> iterator = messageBases.iterator();
        while (iterator.hasNext()) {
            MessageBase messageBase = iterator.next();
            if (SecretTextMessage.class.isInstance(messageBase)
                    || TextMessage.class.isInstance(messageBase)
                    || ContentMessage.class.isInstance(messageBase)
                    || StatusMessage.class.isInstance(messageBase)
                    || StatusMessageNewDelivered.class.isInstance(messageBase)
                    || NewPeerBroadcastMessage.class.isInstance(messageBase)
                    || BlockUserMessage.class.isInstance(messageBase)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {
        jsonObject.put("t", "ad");

        JSONArray ackJSONArrayForSuperNode = new JSONArray();
        for (int i = 0; i < messageBases.size(); i++) {

            MessageBase messageBase = messageBases.get(i);
            // This is read before the null check, so types must have at least as many entries as
            // messageBases or this throws IndexOutOfBoundsException.
            String messageType = types.get(i);

            // Null messages and messages without an id are skipped, but their type slot is still
            // used up, so later pairs stay aligned.
            if (messageBase == null || messageBase.id == null) {
                continue;
            }

            JSONObject ackJSONForEachSuperNode = new JSONObject();

            // The entry is added before it is filled; the array holds the same object, so the puts
            // below still appear in the output.
            ackJSONArrayForSuperNode.put(ackJSONForEachSuperNode);
            ackJSONForEachSuperNode.put("c", messageBase.id);
            ackJSONForEachSuperNode.put("fr", messageBase.fromUserId);
            ackJSONForEachSuperNode.put("to", messageBase.toUserId);
            ackJSONForEachSuperNode.put("t", messageType);

            // Only delivered-status messages get the extra "st" field, taken from their type.
            if(StatusMessageNewDelivered.class.isInstance(messageBase)){
                ackJSONForEachSuperNode.put("st", ((StatusMessageNewDelivered)messageBase).type);

            }
        }

        jsonObject.put("d", ackJSONArrayForSuperNode);

        return jsonObject.toString();
    }
    /**
     * Builds the same payload as toJson but returns the filled object instead of its string form.
     */
    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        jsonObject.put("t", "ad");

        JSONArray ackJSONArrayForSuperNode = new JSONArray();
        for (int i = 0; i < messageBases.size(); i++) {

            MessageBase messageBase = messageBases.get(i);
            String messageType = types.get(i);

            if (messageBase == null || messageBase.id == null) {
                continue;
            }

            JSONObject ackJSONForEachSuperNode = new JSONObject();

            ackJSONArrayForSuperNode.put(ackJSONForEachSuperNode);
            ackJSONForEachSuperNode.put("c", messageBase.id);
            ackJSONForEachSuperNode.put("fr", messageBase.fromUserId);
            ackJSONForEachSuperNode.put("to", messageBase.toUserId);
            ackJSONForEachSuperNode.put("t", messageType);

            if(StatusMessageNewDelivered.class.isInstance(messageBase)){
                ackJSONForEachSuperNode.put("st", ((StatusMessageNewDelivered)messageBase).type);

            }
        }

        jsonObject.put("d", ackJSONArrayForSuperNode);

        return jsonObject;
    }
}
