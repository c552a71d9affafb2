/*
 * A process-wide singleton Handler that builds one MessageSender and one FileSender and exposes
 * their own handlers to callers. It also receives file-sending status messages, each carrying a
 * FileSenderCommand in msg.obj, and forwards the interrupt, progress or finish event to that
 * command. Instances can only be obtained through getInstance, and resetHandler clears the stored
 * instance so the next call builds fresh senders.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miradex.yoapp.local.communicator.FileSender;
import com.miradex.yoapp.local.communicator.FileSenderCommand;
import com.miradex.yoapp.local.communicator.MessageSender;

public class YoHandler extends Handler {
    private MessageSender hyperlocalMessageSender;
    private FileSender hyperlocalFileSender;
    private static Context mContext;

    private static YoHandler yoHandler;

    /**
     * Synchronized so that two first calls cannot create two instances; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized YoHandler getInstance(Context context) {
        if (yoHandler == null) {
            yoHandler = new YoHandler(context);
            mContext = context;
        }
        return yoHandler;
    }

    public void resetHandler() {
        // Clears only the static reference; this object and its senders stay usable by anyone
        // still holding it.
        yoHandler = null;
    }

    /**
     * The implicit Handler() superclass constructor ties this handler to the looper of the thread
     * that first calls getInstance, so that thread must have one.
     */
    private YoHandler(Context context) {
        hyperlocalMessageSender = new MessageSender(context);
        hyperlocalFileSender = new FileSender(context);
    }

    public Handler getHyperlocalMessageSenderHandler() {
        return hyperlocalMessageSender == null ? null : hyperlocalMessageSender.getMessageHandler();
    }

    public Handler getHyperlocalFileSenderHandler() {
        return hyperlocalFileSender == null ? null : hyperlocalFileSender.getFileSenderHandler();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every handled case expects msg.obj to be a FileSenderCommand; messages with any other
        // what value are ignored.
        switch (msg.what) {
            case R.id.hyperLocalFileSendingInterrupted:
                FileSenderCommand interruptCommand = (FileSenderCommand) msg.obj;
                interruptCommand.interruptProgress(interruptCommand.getChatAdapterDataModel(), "outgoing", null);
                break;
            case R.id.hyperLocalFileSendingProgressupdate:
                FileSenderCommand progressupdateCommand = (FileSenderCommand) msg.obj;
                // The percentage defaults to 0 when the message's bundle lacks the key.
                int percent = msg.getData().getInt("file_sent_percentages", 0);
                progressupdateCommand.updateProgress(progressupdateCommand.getChatAdapterDataModel(), percent);
                break;
            case R.id.hyperLocalFileSendingFinished:
                FileSenderCommand finishedCommand = (FileSenderCommand) msg.obj;
                finishedCommand.finishProgres(finishedCommand.getChatAdapterDataModel(), "outgoing", null, "");
                break;
        }
    }
}
