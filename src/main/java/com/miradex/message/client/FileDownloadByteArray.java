/*
 * Background task that downloads one received file from the signed URL held by the receiver
 * command. It buffers the whole body in memory and then writes it to the local path taken from the
 * content's file URI. Before connecting, it compares free space with the expected size. While
 * reading, it checks NetManager for a cancel of this message before each chunk and reports
 * percentage progress. On success it stops the command: images report completion only after
 * thumbnail creation calls back, while other types complete at once. Each caught failure stops or
 * cancels the command and reports fileFailed to NetManager.
 */
package com.miradex.message.client;

import android.content.Context;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.Constant;
import com.miradex.message.control.Util;
import com.miradex.yoapp.ImageSharingOperation;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.callback.AfterReceiveCreateThumbCallBack;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloadByteArray extends AsyncTask<String, Void, String> {
    String fileType;
    byte[] fileByte = null;
    String signedUrl;
    String fileName;
    Context context;
    FileReceiverCommandInternet fileReceiverCommandInternet;
    HttpsURLConnection http = null;
    /**
     * Set on the low-memory and cancel paths; it keeps the buffered data from being written and
     * completion from being reported.
     */
    boolean isFailed;


    /*construct class*/
    public FileDownloadByteArray(Context context, FileReceiverCommandInternet fileReceiverCommandInternet) {
        // URL, type and target path are captured once here, from the command's state at
        // construction time.
        this.context = context;
        this.fileReceiverCommandInternet = fileReceiverCommandInternet;
        this.fileType = fileReceiverCommandInternet.getFileMimeType();
        this.signedUrl = fileReceiverCommandInternet.getFileSignedUrl();
        this.fileName = fileReceiverCommandInternet.content.getFileUri();
    }

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected String doInBackground(String... params) {
        final ContentBuilder contentBuilder = fileReceiverCommandInternet.content;

        try {
            long freeMemorySize = YoCommonUtility.getInstance().FreeMemoryinLong();
            long fileSize = fileReceiverCommandInternet.getFileSize();
            // Equal sizes also fail: 5000 bytes free for a 5000-byte file cancels the download
            // before any connection is made.
            if (freeMemorySize <= fileSize) {
                isFailed = true;
                cancelCommand();
                NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.MEMORY_NOT_AVAILABLE);
                NetManager.removeCancelFile(contentBuilder.getMessageId());
                return null;
            }

            // Sets keep-alive off for the whole process, so later connections are not reused
            // either.
            System.setProperty("http.keepAlive", "false");
            http = (HttpsURLConnection) new URL(signedUrl).openConnection();
            http.setRequestMethod("GET");

            int contentLength = http.getContentLength();
            InputStream in = http.getInputStream();
            // Opening this stream already creates or empties the target file, so a cancelled
            // download leaves it empty.
            FileOutputStream fileOutput = new FileOutputStream(new File(fileName));
            // The buffer is presized only when the server reports a length; getContentLength
            // returns -1 when it is unknown.
            ByteArrayOutputStream baos = contentLength > 0 ? new ByteArrayOutputStream(contentLength) : new ByteArrayOutputStream();

            // Reads in 20 KB chunks.
            byte[] buffer = new byte[20480];
            int bufferLength = 0;
            long total = 0;
            int progress = 0;
            try {
                while ((bufferLength = in.read(buffer)) != -1) {
                    // The cancel check comes before the write, so the chunk read when a cancel is
                    // seen is dropped.
                    if (!NetManager.isCancelled(contentBuilder.getMessageId())) {
                        total += bufferLength;
                        // Percentage of the reported length; for example, 10240 of 40960 bytes
                        // gives 25.
                        progress = (int) ((total * 100) / contentLength);
                        baos.write(buffer, 0, bufferLength);
                        NetManager.fileProgress(contentBuilder.getMessageId(), progress);
                    } else {
                        isFailed = true;
                        cancelCommand();
                        //Cancel Complete
                        NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
                        NetManager.removeCancelFile(contentBuilder.getMessageId());
                        break;
                    }
                }
                if (!isFailed) {
                    // The file receives data only here, after the whole body has been read into
                    // memory.
                    baos.writeTo(fileOutput);
                    baos.flush();
                    fileOutput.flush();
                    Util.log("File Download Completed");
                    stopFileCommand();
                    // For images, completion is reported from the thumbnail callback instead of
                    // here.
                    if (fileType.equalsIgnoreCase(YoCommon.img_indicator)) {
                        ImageSharingOperation.getInstance(context).afterDownloadThumbCreate(fileName, contentBuilder, afterReceiveCreateThumbCallBack);
                    } else {
                        NetManager.fileCompleted(contentBuilder.getMessageId(), contentBuilder.getFromUserId());
                    }

                }
            } catch (IOException e) {
                stopFileCommand();
                NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
            } finally {
                try {
                    // Close errors are ignored.
                    in.close();
                    baos.close();
                    fileOutput.close();
                } catch (IOException io) {
                }
            }
        } catch (IOException e) {
            stopFileCommand();
            NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
        } catch (Exception e) {
            stopFileCommand();
            NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
        } finally {
            // Disconnects on every path, including the early return for low memory.
            if (http != null) {
                http.disconnect();
            }
        }
        return null;
    }

    /* After Download Thumb_image Save Callback*/
    AfterReceiveCreateThumbCallBack afterReceiveCreateThumbCallBack = new AfterReceiveCreateThumbCallBack() {
        // Reports completion for an image once its thumbnail is saved, using the builder handed
        // back by the callback.
        @Override
        public void saveComplete(ContentBuilder contentBuilder) {
            NetManager.fileCompleted(contentBuilder.getMessageId(), contentBuilder.getFromUserId());
        }
    };

    /**
     * stopCommand is used after success or errors, while cancelCommand is used for a user cancel
     * or lack of space.
     */
    public void stopFileCommand() {
        fileReceiverCommandInternet.stopCommand();
    }

    /* Tell the layer to cancel the command */
    public void cancelCommand() {
        fileReceiverCommandInternet.cancelCommand();
    }


}
