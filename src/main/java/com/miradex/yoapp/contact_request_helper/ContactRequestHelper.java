/*
 * Sends a fixed "ADD ME" contact request to a phone number and records it locally as an outgoing
 * contactReq message. The constructor captures the sender's own identity fields and a database
 * handle. contactInfoSending updates the contact's status, encrypts the request text, gives it a
 * fresh UUID and a local timestamp, and inserts the message row. When a hyperlocal user id is
 * given, the request is encoded with the sender's identity and queued on the HyperLocalClient for
 * that id. Without an id, the message is added to the chat adapter model as pending, and a
 * FriendListBackup task is started when the local database exports to a non-null JSON string.
 */
package com.miradex.yoapp.contact_request_helper;

import android.content.Context;

import com.miradex.message.control.TimeUtil;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.local.communicator.HyperLocalClient;
import com.miradex.yoapp.local.communicator.MessageSenderCommand;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.UUID;

public class ContactRequestHelper {
    Context mContext;
    String myPhoneNumber;
    String myDisplayname;
    String myRegistrationID;
    String myRegistrationType;
    String myCountryCode;
    String mMySourceName;
    String myCountryCodeAlpha;
    DBManager mDBManager;

    public ContactRequestHelper(Context context, String myDisplayName, String myPhoneNumber, String myRegistrationID,
                                String myRegistrationType, String myCountryCode, String myCountryCodeAlpha, String mySourceName) {
        mDBManager = CommonObjectClasss.getDatabase(context);
        this.mContext = context;
        this.myDisplayname = myDisplayName;
        this.myPhoneNumber = myPhoneNumber;
        this.myRegistrationID = myRegistrationID;
        this.myRegistrationType = myRegistrationType;
        this.myCountryCode = myCountryCode;
        this.myCountryCodeAlpha = myCountryCodeAlpha;
        this.mMySourceName = mySourceName;
    }

    /**
     * number must be non-null because number.hashCode() is called below; hyperlocalUserId may be
     * null and then selects the offline branch.
     */
    public void contactInfoSending(String name, String number, String hyperlocalUserId) {

        mDBManager.updateContactStatus(number, 1, 0, YoCommonUtility.getInstance().getLocalTime());


        boolean isOnline;

        // Only null counts as offline; any non-null id, even an empty string, takes the hyperlocal
        // send path.
        if (hyperlocalUserId == null) {
            isOnline = false;
        } else {
            isOnline = true;
        }

        String rectificationMsg = "ADD ME";

        // One random id is shared by the stored row and the sent payload, so the two refer to the
        // same request.
        String messageID = UUID.randomUUID().toString();

        // The same ciphertext is stored in the database and sent, so the plain text is never
        // written out.
        String encryptedMessage = SecureProcessor.onEncrypt(rectificationMsg.trim());

        String localServerTime = TimeUtil.parseToLocalFromMilli(TimeUtil.toCurrentTime());

        // The icon name comes from the number's hash, for example a hash of -123 gives "-123.jpg",
        // because String.hashCode can be negative.
        String path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", number.hashCode() + ".jpg");
        if (isOnline) {
            // The offline branch inserts the same row, with a null hyperlocal id.
            mDBManager.insertSmsContactRelated(name, number, encryptedMessage,
                    messageID, "adsent", "", "outgoing", localServerTime,
                    hyperlocalUserId, 0, "contactReq", number, path, "0", "", "");

            LocalMessageDataParser localMessageDataParser = new LocalMessageDataParser();

            // The encoded JSON string is wrapped in a MessageSenderCommand addressed to the
            // hyperlocal id and handed to the client singleton.
            HyperLocalClient.getInstance(mContext).addExecuteCommand(
                    new MessageSenderCommand(mContext,
                            localMessageDataParser.encodeContactAddRequestDataLocal(myDisplayname,
                                    encryptedMessage, name,
                                    number, myPhoneNumber, "_udii",
                                    "contact_add_info", messageID, myRegistrationID,
                                    myRegistrationType, myCountryCode, myCountryCodeAlpha, mMySourceName)
                                    .toString(), hyperlocalUserId));

        } else {
            mDBManager.insertSmsContactRelated(name, number, encryptedMessage, messageID
                    , "adsent", "", "outgoing", localServerTime, hyperlocalUserId, 0, "contactReq", number, path, "0", "", "");

            // The offline request is shown in the chat model with the status "pending", where the
            // online branch adds nothing to that model.
            ChatAdapterDataModel.putValues(name, number, encryptedMessage,
                    messageID, "pending", "_udii", "outgoing"
                    , localServerTime, "1", "contact_add_info");

            SyncFriendListWithServerCommand syncFriendListWithServerCommand =
                    new SyncFriendListWithServerCommand();
            // A null export means there is nothing to back up, so no FriendListBackup task is
            // started.
            String callLogJSONArray = syncFriendListWithServerCommand.getYoDbInJsonString(mContext);
            if (callLogJSONArray != null) {
                // FriendListBackup is an inner class, so building it needs an enclosing
                // SyncFriendListWithServerCommand instance.
                new SyncFriendListWithServerCommand().
                        new FriendListBackup(mContext, callLogJSONArray).execute();
            }
        }
    }
}
