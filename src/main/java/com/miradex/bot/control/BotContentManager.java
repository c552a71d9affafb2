/*
 * Copies a bundled PDF asset to external storage, records it as an incoming file message from the
 * bot, and opens the bot conversation. botFileEntryToDb drives the flow: saveFileAndReturnURI
 * writes the file, the filled message goes to BotControl.textMessageProcess for storage and
 * notification, and goToBotMessagePage then starts the chat. Only one instance is kept, so the
 * context, title and size given to the first onBuilder call apply to every later use.
 */
package com.miradex.bot.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BotContentManager {
    private static BotContentManager sBotContentManager;
    private Context mContext;
    private String title, contentSize;

    private BotContentManager(Context mContext, String title, String contentSize)
    {
        this.mContext = mContext;
        this.title = title;
        this.contentSize = contentSize;
    }

    /**
     * Later calls ignore their arguments and return the instance built on the first call.
     */
    public static synchronized BotContentManager onBuilder(Context mContext, String title, String contentSize)
    {
        if(sBotContentManager == null)
            sBotContentManager = new BotContentManager(mContext, title, contentSize);

        return sBotContentManager;
    }

    public void botFileEntryToDb() throws IOException {

        MiscFileMessage miscFileMessage = new MiscFileMessage();
        // The file is written before contentSize is parsed, so a non-numeric size throws
        // NumberFormatException after the PDF already exists on disk but before anything is
        // stored.
        miscFileMessage.contentURI = saveFileAndReturnURI();
        miscFileMessage.contentName = title;
        miscFileMessage.contentSize = Long.parseLong(contentSize);
        miscFileMessage.fromUserId = "yobot@_3ece18667f64428a0c1657338a1370b1";
        miscFileMessage.isArchived = false;
        miscFileMessage.isIncomingMessage = true;
        miscFileMessage.messagingMode = 1;
        miscFileMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
        miscFileMessage.thumbLink = "no_thumb";
        // The message id is derived from the last row id of the messages table, read through the
        // shared database helper.
        long _id = YoCommonUtility.getLastRowID("messages",
                CommonObjectClasss.getDatabase(OnContext.get(null)).getReadableDatabase());
        miscFileMessage.id = Util.onUtil().buildMessageId(OnContext.get(null), _id, "yobot@_3ece18667f64428a0c1657338a1370b1");
        miscFileMessage.time = TimeUtil.toCurrentTime();

        BotBuddy buddy = YoCommonUtility.getBotBuddy("yobot@_3ece18667f64428a0c1657338a1370b1", "YOBOT",
                "0.0.0.0", "bot_image");
        // Passing the buddy makes BotControl add the bot's contact row if it is missing and raise
        // a notification.
        BotControl.onBuilder(mContext).textMessageProcess(miscFileMessage, buddy);
        goToBotMessagePage();
    }

    public String saveFileAndReturnURI() throws IOException {
        String savingPath = Environment.getExternalStorageDirectory().toString()+"/YO/Apps";

        // With title "Guide" the returned URI is the external storage root followed by
        // /YO/Apps/Guide.pdf.
        String fileName = "/"+title+".pdf";

        saveFile(savingPath, fileName);

        return savingPath+fileName;

    }

    public void saveFile(String savingPath, String fileName) throws IOException {

        // The directory created here is always YO/Apps under external storage, whatever savingPath
        // the caller passed.
        String filename = Environment.getExternalStorageDirectory() + "/YO/Apps";

        File dir = new File(filename);
        if (!dir.exists())
            dir.mkdirs();
        AssetManager am = mContext.getAssets();
        File file = new File(savingPath, fileName);
        InputStream in = am.open("hypernettutorial.pdf");
        FileOutputStream out;
        // If the output file cannot be opened, the asset stream is closed before the exception is
        // rethrown, so it is not left open.
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        byte buf[] = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until read returns no more bytes; the finally block closes
        // both streams even when a write fails.
        try {
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        }finally {
            in.close();
            out.close();
        }
    }

    public void goToBotMessagePage()
    {
        BotBuddy buddy = YoCommonUtility.getBotBuddy("yobot@_3ece18667f64428a0c1657338a1370b1", "YOBOT",
                "0.0.0.0", "bot_image");
        UserSelectionControl.getInstance().startConversation(mContext, buddy);
    }
}
