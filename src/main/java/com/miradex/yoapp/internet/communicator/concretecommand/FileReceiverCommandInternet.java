/*
 * Queued download of one file, carrying its signed URL, MIME type, size and ContentBuilder.
 * InternetFilemanager runs it through executeCommand, which passes the command itself to
 * InternetMessage.receiveFile. Completion or cancellation goes back to the manager so the next
 * download can start.
 */
package com.miradex.yoapp.internet.communicator.concretecommand;

import android.content.Context;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.message.callback.MessageCommand;
import com.miradex.yoapp.internet.communicator.client.InternetFilemanager;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public class FileReceiverCommandInternet implements MessageCommand {
    InternetMessage message;
    /**
     * Volatile, so a cancel set on one thread is visible to other threads that read the flag.
     */
    public volatile boolean isCancelled;
    public String fileSignedUrl;
    public String fileMimeType;
    public ContentBuilder content;
    private long fileSize;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    Context mContext;

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public void setFileSignedUrl(String fileSignedUrl) {
        this.fileSignedUrl = fileSignedUrl;
    }

    public String getFileSignedUrl() {
        return fileSignedUrl;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public FileReceiverCommandInternet(Context mContext, ContentBuilder content,
                                       InternetMessage message) {
        this.message = message;
        this.mContext = mContext;
        this.content = content;
    }

    @Override
    public void executeCommand() {
        // Passes this, so receiveFile gets the URL, type, size and cancel flag in one object.
        message.receiveFile(mContext, this);
    }

    @Override
    public void stopCommand() {
        // Called on completion; removes this command from the manager's running downloads.
        InternetFilemanager.getInstance().onFinishReceiving(this);
    }

    @Override
    public void cancelCommand() {
        // The flag is set before the manager is notified, so it is already true when the next
        // download starts.
        isCancelled = true;
        InternetFilemanager.getInstance().onCancelReceiving(this);
    }
}
