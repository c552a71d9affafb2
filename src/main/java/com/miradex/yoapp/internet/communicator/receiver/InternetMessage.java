/*
 * Singleton entry point for internet messaging. Text and status sends only store the context,
 * request and JSON on the shared instance and log the JSON. File uploads and downloads each start
 * a signed-URL async task on the thread pool, built from the command object passed in. Uploads
 * first derive the file extension from the content URI and check whether a thumbnail link exists.
 */
package com.miradex.yoapp.internet.communicator.receiver;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.miradex.aync_task.GetDownloadSignedUrl;
import com.miradex.aync_task.GetUploadSignedUrl;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.callback.MessageCallback;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.Request;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.onimage.AsyncTask;

public class InternetMessage {

    private static InternetMessage internetMessage;
    private String messageJson;
    private Context mContext;
    Request request;
    Self self;

    private InternetMessage() {

    }

    /**
     * Lazily creates the single shared instance on first call, so every caller shares the fields
     * that the send methods overwrite.
     */
    public static InternetMessage getInternetMessageObject() {
        if (internetMessage == null)
            internetMessage = new InternetMessage();
        return internetMessage;
    }

    /**
     * Only records the context, request and JSON on the shared instance, replacing the previous
     * call's values, then logs the JSON through Util.
     */
    public void sendMessage(Context mContext, Request request, String messageJson, int messageListId, MessageCallback messageCallback) {
        this.mContext = mContext;
        this.messageJson = messageJson;
        this.request = request;

        Util.onUtil();
        Util.log("postMessage >>> " + messageJson);
    }

    public void sendStatusMessage(Context mContext, Request request, String messageJson, int messageListId) {
        this.mContext = mContext;
        this.messageJson = messageJson;
        this.request = request;
        Log.e("InternetMessage", messageJson);
    }

    public void sendFile(Context context, FileSenderCommandInternet concreteCommandInternet) {
        ContentBuilder builder = concreteCommandInternet.contentBuilder;
        // The extension comes from the builder's file URI, e.g. "/sdcard/photo.jpg" gives "jpg",
        // and is handed to the upload task.
        String ext = getMimeType(concreteCommandInternet.contentBuilder.getFileUri());
        boolean hasThumb = true;
        // A null link or the literal "no_thumb" means there is no thumbnail: the message id is
        // reported to NetManager as thumbnail uploaded and the task is told hasThumb is false.
        if (builder.getThumbLink() == null || builder.getThumbLink().equals("no_thumb")) {
            NetManager.thumbUploaded(builder.getMessageId());
            hasThumb = false;
        }
        // Runs on the thread pool executor, so sendFile returns before the signed URL is fetched
        // or anything is uploaded.
        new GetUploadSignedUrl(context, ext, concreteCommandInternet, builder, hasThumb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void receiveFile(Context context, FileReceiverCommandInternet fileSenderCommandInternet) {
        Log.e("InternetMessage", "ReceiveFile");
        // The false flag selects the full-file download in GetDownloadSignedUrl; receiveThumbFile
        // passes true for the thumbnail.
        new GetDownloadSignedUrl(context, fileSenderCommandInternet, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void receiveThumbFile(Context context, ThumbReceiverCommandInternet thumbSenderCommandInternet) {
        Log.e("InternetMessage", "ReceiveThumbFile");
        new GetDownloadSignedUrl(context, thumbSenderCommandInternet, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the file extension, not a MIME type. A path with no '.' is passed on uncut and
     * gives an empty extension. Example: "/sdcard/a.b/photo.jpg" is cut to ".jpg", which
     * gives "jpg". Cutting first means dots in folder names never reach MimeTypeMap.
     */
    public static String getMimeType(String url) {
        // A null url throws NullPointerException here; only the part from the last '.' onward is
        // kept.
        if (url.lastIndexOf(".") >= 0)
            url = url.substring(url.lastIndexOf(".")).toString();
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

}
