/*
 * Queued upload of one file described by a ContentBuilder, with slots for a Request and for the
 * signed URLs and names of the file and its thumbnail. InternetFilemanager admits it only if no
 * waiting upload shares its file Uri. It then runs the command through executeCommand, which hands
 * the command to InternetMessage.sendFile. stopCommand and cancelCommand release the single upload
 * slot so the next upload starts.
 */
package com.miradex.yoapp.internet.communicator.concretecommand;

import android.content.Context;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.message.callback.MessageCommand;
import com.miradex.message.data.model.Request;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public class FileSenderCommandInternet implements MessageCommand {

    InternetMessage message;
    public volatile boolean isCancelled;
    public Request mRequest;
    /**
     * InternetFilemanager calls equals on the file Uri of each waiting upload, so a waiting
     * command needs a non-null builder and a non-null Uri.
     */
    public ContentBuilder contentBuilder;
    /**
     * The signed URLs and names are public and settable; the constructor leaves them null.
     */
    public String fileSignedUrl;
    public String thumbSignedUrl;
    public String fileName;
    public String thumbFileName;

    public void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setThumbSignedUrl(String thumbSignedUrl) {
        this.thumbSignedUrl = thumbSignedUrl;
    }

    public void setFileSignedUrl(String fileSignedUrl) {
        this.fileSignedUrl = fileSignedUrl;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbSignedUrl() {
        return thumbSignedUrl;
    }

    public String getFileSignedUrl() {
        return fileSignedUrl;
    }

    Context mContext;

    public FileSenderCommandInternet(Context mContext, ContentBuilder contentBuilder,
                                     InternetMessage message) {
        this.message = message;
        this.mContext = mContext;
        this.contentBuilder = contentBuilder;
    }

    @Override
    public void executeCommand() {
        message.sendFile(mContext, this);
    }

    @Override
    public void stopCommand() {
        // Frees the upload slot; without this call or a cancel, no further upload would ever
        // start.
        InternetFilemanager.getInstance().onFinish(this);
    }

    @Override
    public void cancelCommand() {
        // Sets the flag first, then frees the slot so the next waiting upload starts.
        isCancelled = true;
        InternetFilemanager.getInstance().onCancel(this);
    }
}
