/*
 * Queued thumbnail download that holds a signed URL and a ContentBuilder. executeCommand hands the
 * command to InternetMessage.receiveThumbFile. stopCommand and cancelCommand tell
 * InternetFilemanager to drop it from the running thumbnails and start the next waiting one.
 */
package com.miradex.yoapp.internet.communicator.concretecommand;

import android.content.Context;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.message.callback.MessageCommand;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public class ThumbReceiverCommandInternet implements MessageCommand {

    InternetMessage message;
    /**
     * Volatile, so a cancel set on one thread is seen by other threads that read it.
     */
    public volatile boolean isCancelled;

    public void setThumbSignedUrl(String thumbSignedUrl) {
        this.thumbSignedUrl = thumbSignedUrl;
    }

    public String thumbSignedUrl;
    Context mContext;

    public String getThumbSignedUrl() {
        return thumbSignedUrl;
    }

    public ContentBuilder contentBuilder;

    /**
     * The parameter named ContentBuilder hides the type name, but only inside this constructor.
     */
    public ThumbReceiverCommandInternet(Context mContext, ContentBuilder ContentBuilder,
                                        InternetMessage message) {
        this.message = message;
        this.mContext = mContext;
        this.contentBuilder = ContentBuilder;
    }

    @Override
    public void executeCommand() {
        message.receiveThumbFile(mContext, this);
    }

    @Override
    public void stopCommand() {
        InternetFilemanager.getInstance().onFinishThumbReceiving(this);
    }

    @Override
    public void cancelCommand() {
        // The flag is set before the manager is notified, so it is true by the time the next
        // thumbnail starts.
        isCancelled = true;
        InternetFilemanager.getInstance().onCancelThumbReceiving(this);
    }
}
