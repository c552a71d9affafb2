/*
 * Stores incoming bot messages in the local message store and raises a notification. A single
 * instance keeps the context resolved by OnContext and the shared database. textMessageProcess
 * first makes sure the bot's contact row exists, then inserts the message according to its type,
 * and finally notifies.
 */
package com.miradex.bot.control;

import android.content.Context;

import com.miradex.bot.data.model.BotModel;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.CommonObjectClasss;

/**
 * This class controls the DB function of bot
 * Captures incoming messages
 */
public class BotControl {
    private Context mContext;
    private static BotControl sBuilder;
    private DBManager localDb;

    private BotControl(Context context)
    {
        this.mContext = OnContext.get(context);
        localDb = CommonObjectClasss.getDatabase(mContext);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static synchronized BotControl onBuilder(Context context)
    {
        if(sBuilder == null)
            sBuilder = new BotControl(context);

        return sBuilder;
    }

    public void textMessageProcess(Message message, Buddy buddy)
    {
        //Here we query by Id. Since this is Bot, so this is directly updated.
        if(buddy != null)
        {
            // The contact row is inserted only when no row has this id, so repeated messages do
            // not duplicate it; it gets friend status and the fixed bot status line.
            if(!localDb.checkUserAvailabilityByUId(buddy.getId())) {
                localDb.insertContactForSkippedUser(buddy.getId(), "0.0.0.0", "bot_image",
                        buddy.getName(), BotModel.FRIEND_STATUS, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP,
                        "", "Need help with YO!? Chat with me.", null, null, 0L, 0L, YoCommon.DEVICE);
            }

        }
        // Text messages use the plain insert; content messages are cast to MiscFileMessage and
        // inserted with the extra flag true. A message of neither type is not stored but is still
        // notified.
        if(message instanceof TextMessage) {
            MessageDataProvider.getInstance(mContext).insertMessage(message);

        }else if(message instanceof ContentMessage)
        {
            MessageDataProvider.getInstance(mContext).insertMessage((MiscFileMessage) message, true);

        }
        // A null buddy skips both the contact check and the notification.
        if(buddy != null)
            NotifyControl.makeNotify(mContext, buddy, message);
    }

}
