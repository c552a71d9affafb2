/*
 * Sends a contact-add control message as soon as it is constructed. The constructor resolves a
 * display name, records the phone number, maps the messageStatus text to a numeric friend status,
 * and passes that text to contactMessageSend. contactMessageSend encrypts the text. On the "local"
 * channel it queues a MessageSenderCommand on HyperLocalClient aimed at the sender's IP; on any
 * other channel it hands off to sendDataOverInternet, which builds an outgoing chat model and
 * caches it under a new correlation ID.
 */
package com.miradex.yoapp.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.message.control.TimeUtil;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.PopupDatamodel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.local.communicator.HyperLocalClient;
import com.miradex.yoapp.local.communicator.MessageSenderCommand;

import java.util.ArrayList;
import java.util.UUID;

public class PopUpContactAdd {

    private static Button btn_yes;
    private static Button close_button;
    private static TextView header;
    private static TextView new_message;
    /**
     * These lists are static, so every instance shares them.
     */
    private static final ArrayList<PopupDatamodel> myPopUpMessage = new ArrayList<PopupDatamodel>();
    private static ArrayList<AlertDialog> aleartDialogList = new ArrayList<AlertDialog>();
    /**
     * Each constructor call appends pho_num, so repeated numbers build up as duplicates.
     */
    private static ArrayList<String> mobileList = new ArrayList<String>();

    private static TextView header_number = null;

    private static RelativeLayout profile_image_border_inner = null;
    private static ImageView user_img_view = null;

    private String friend_status;

    private final Context mContext;
    private final String senders_name;
    private final String senders_imgString;
    private String local_or_internet = "";
    private final String senders_ip;
    private final String pho_num;
    private final DBManager localDb;
    boolean reply;
    boolean cancel;
    public AlertDialog alertDialog = null;
    private int friendStatus;
    private String disp_name;
    private String known_Flag = "";
    private String messageStatus;

    /**
     * local_or_internet and messageStatus must not be null, because equalsIgnoreCase is called on
     * both.
     */
    public PopUpContactAdd(Context context, String senders_name,
                           String senders_ip, String senders_imgString, String pho_num,
                           String local_or_internet, String dispName, String known_Flag, String messageStatus) {

        mContext = context;
        this.senders_name = senders_name;
        this.senders_ip = senders_ip;
        this.senders_imgString = senders_imgString;
        this.pho_num = pho_num;
        this.local_or_internet = local_or_internet;
        this.known_Flag = known_Flag;
        this.messageStatus = messageStatus;

        localDb = CommonObjectClasss.getDatabase(mContext);
        reply = reply;

        cancel = cancel;

        // On the local channel the name comes from a phone-book lookup using the sender's contact
        // id. Otherwise disp_name is set only when the sender is in the phone book and stays null
        // if not.
        if (this.local_or_internet.equalsIgnoreCase("local")) {

            long IDforContacts = localDb.getContactIDByUniqueKey(this.senders_name);
            disp_name = YoCommonUtility.getInstance().getPhoneBookName(
                    this.senders_name, IDforContacts, dispName, mContext);
        } else {
            boolean result_Flag = localDb.CheckIsInPhoneBook(this.senders_name);

            if (result_Flag)
                disp_name = localDb.getUserName(this.senders_name);
        }

        mobileList.add(pho_num);

        // The match ignores case. "ADD CLOSE" maps to 0, "ADD DONE" to 9 and "ADD ME" to 1. "ADD
        // CANCEL" maps to 4 when the stored status is 15 and to 6 otherwise. Any other text sends
        // nothing and leaves friendStatus at 0.
        if (this.messageStatus.equalsIgnoreCase("ADD CLOSE")) {
            friendStatus = 0;
            contactMessageSend("ADD CLOSE");
        } else if (this.messageStatus.equalsIgnoreCase("ADD DONE")) {
            friendStatus = 9;
            contactMessageSend("ADD DONE");
        }

        else if (this.messageStatus.equalsIgnoreCase("ADD CANCEL")) {
            friendStatus = localDb.getFriendsStatus(senders_name);

            if (friendStatus == 15)
                friendStatus = 4;
            else
                friendStatus = 6;

            contactMessageSend("ADD CANCEL");
        }

        else if (this.messageStatus.equalsIgnoreCase("ADD ME")) {
            friendStatus = 1;
            contactMessageSend("ADD ME");
        }

    }

    /**
     * myQueue is this user's key, built from their own user id and profile name. The message is
     * sent only when its encrypted form is non-empty.
     */
    private void contactMessageSend(String message) {

        String myQueue = YoCommonUtility.getInstance().GenerateLocalUniqueKey(
                OnPrefManager.init(OnContext.get(mContext)).getMyUserId(),
                MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());

        String corRelationID = UUID.randomUUID().toString();
        OnPrefManager.init(OnContext.get(mContext)).getUserProfileImage();

        final String deviceToken = SecureProcessor.onEncrypt(message);

        Log.e("Where", "" + local_or_internet);
        if (deviceToken.length() > 0) {

            if (local_or_internet.equalsIgnoreCase("local")) {
                // The display name and user type 0 are stored in preferences before the command is
                // queued.
                OnPrefManager.init(OnContext.get(mContext)).setHyperLocalDispName(disp_name);
                OnPrefManager.init(OnContext.get(mContext)).setUserType(0);

                // The encoded payload carries the sender's profile, phone, registration and
                // country fields, and the command is addressed to senders_ip.
                HyperLocalClient.getInstance(mContext).addExecuteCommand(
                        new MessageSenderCommand(mContext, new LocalMessageDataParser().encodeContactAddRequestDataLocal(
                                MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName(),
                                deviceToken,
                                myQueue, senders_name,
                                RegPrefManager.onPref(OnContext.get(mContext)).getUserPhone(),
                                "_udii", "contact_add_info",
                                corRelationID,
                                RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId(),
                                RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType(),
                                RegPrefManager.onPref(OnContext.get(mContext)).getCountryCode(),
                                RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha(),
                                OnPrefManager.init(OnContext.get(mContext)).getSourceNameOfFB()).toString(),
                                senders_ip));
            } else {
                // User type 1 marks the internet path, which passes the encrypted text on as the
                // message body.
                OnPrefManager.init(OnContext.get(mContext)).setUserType(1);
                sendDataOverInternet(deviceToken, "contact_add_info");
            }
        }
    }

    /**
     * Builds an outgoing, unseen ChatAdapterDataModel flagged "1" and stamped with the current
     * local time, then hands it to cacheMessageStatus. Any exception only prints a stack trace.
     */
    private void sendDataOverInternet(String message_Body, String cotentType) {
        try {
            String myQueue = "", friendQueue = "", messageBody = "",
                    friendImg = "", corRelationID = "";

            myQueue = YoCommonUtility.getInstance().GenerateLocalUniqueKey(
                    OnPrefManager.init(OnContext.get(mContext)).getMyUserId(),
                    MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());

            friendQueue = senders_name;
            messageBody = message_Body;
            friendImg = senders_imgString;
            String Status = "unseen";
            // This is a new UUID, separate from the one created in contactMessageSend.
            corRelationID = UUID.randomUUID().toString();

            String currentDate = TimeUtil.parseToLocalFromMilli(TimeUtil
                    .toCurrentTime());
            ChatAdapterDataModel model = new ChatAdapterDataModel();
            model.setMyQueueName(myQueue);
            model.setFriendsQueueName(friendQueue);
            model.setMessageBody(messageBody);
            model.setCorRelationID(corRelationID);
            model.setSeenSatus(Status);
            model.setFriendsImageSource(friendImg);
            model.setMessageType("outgoing");
            model.setTimestamp(currentDate);
            model.setContentViewType(cotentType);
            model.setLOCALorINTERNET("1");

            YoCommonUtility.getInstance().cacheMessageStatus(corRelationID, model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
