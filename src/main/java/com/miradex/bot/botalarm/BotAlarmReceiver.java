/*
 * Handles the bot alarm broadcast by sending a tips request to the bot. It first asks the local
 * database, through getCountMessageSent with the user id stored in preferences, for a yes or no
 * answer. Only when that answer is true does it build an outgoing text message carrying the
 * BOT_RANDOM_TIPS token. That message is addressed to the bot's user id, marked as sending and
 * stamped with the current time, then handed with a bot buddy to the bot client.
 */
package com.miradex.bot.botalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miradex.bot.client.BotClient;
import com.miradex.bot.control.BotUtil;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

public class BotAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BotUtil.log("After 24 hour Message Receiver fire");

        String msg = intent.getStringExtra("message");


        boolean isAvailable = CommonObjectClasss.getDatabase(context).getCountMessageSent(OnPrefManager.init(context).getMyUserId());

        if (isAvailable) {
            TextMessage textMessage = new TextMessage();
            textMessage.text ="BOT_RANDOM_TIPS";
            textMessage.toUserId = "yobot@_3ece18667f64428a0c1657338a1370b1";
            textMessage.isArchived = false;
            textMessage.isIncomingMessage = false;
            textMessage.messagingMode = 1;
            textMessage.status = MessageBase.STATUS_SENDING;
            textMessage.time = TimeUtil.toCurrentTime();
            BotBuddy buddy = YoCommonUtility.getBotBuddy("yobot@_3ece18667f64428a0c1657338a1370b1", "YOBOT", "0.0.0.0", "bot_image");

            // set the message in Bot Messages Form
            BotClient.onClient().runBot(null,textMessage, buddy);


        }




    }
}
