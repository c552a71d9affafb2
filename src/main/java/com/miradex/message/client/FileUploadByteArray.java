/*
 * Background task that uploads one local file by HTTP PUT to the signed URL provided by the sender
 * command. It reads the whole file into memory and sends it in fixed-length streaming mode in 20
 * KB chunks, checking for a cancel before each chunk and reporting progress. After a complete
 * send, a 200 response marks the file completed; unless the sender was cancelled, it then sends
 * the file message to the recipient, deleting the thumbnail first for photos shared above quality
 * 1. failedFileUpload stops the sender command at the end of the normal path and of each caught
 * failure, success included.
 */
package com.miradex.message.client;

import android.content.Context;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public class FileUploadByteArray extends AsyncTask<String, Void, String> {
    String signedUrl, fileName;
    Context context = null;
    FileSenderCommandInternet fileSender = null;
    HttpsURLConnection http = null;
    ContentBuilder content;
    boolean isFailed = false;

    /* construct class */
    public FileUploadByteArray(Context context, FileSenderCommandInternet fileSender, ContentBuilder content) {
        this.context = context;
        this.fileSender = fileSender;
        this.signedUrl = this.fileSender.getFileSignedUrl();
        this.fileName = this.fileSender.getFileName();
        this.content = content;
    }

    @Override
    protected void onPreExecute() {
        // Runs before the background work and stores the upload name on the content, so the
        // message sent after the upload carries it.
        content.setFileAWSName(fileName);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The whole file is held in memory; an OutOfMemoryError here is caught below and
            // reported as a failure.
            byte[] fileByte = readFile(new File(content.getFileUri()));
            int fileSize = fileByte.length;
            System.setProperty("http.keepAlive", "false");
            http = (HttpsURLConnection) new URL(signedUrl).openConnection();
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/octet-stream");
            // The declared length equals the byte count, so the body is streamed rather than
            // buffered by the connection; this has to be set before connect.
            http.setFixedLengthStreamingMode(fileSize);
            http.connect();

            OutputStream outputStream = http.getOutputStream();
            InputStream inputStream = new ByteArrayInputStream(fileByte);
            int bufferLength = 0;
            byte[] buffer = new byte[20480];
            long bytesTransferred = 0;
            int progress = 0;

            while ((bufferLength = inputStream.read(buffer)) != -1) {
                // Once a cancel is seen, the rest of the file is not sent and no response is read.
                if (!NetManager.isCancelled(content.getMessageId())) {
                    bytesTransferred += bufferLength;
                    // For example, 20480 of 81920 bytes gives 25.
                    progress = (int) ((bytesTransferred * 100) / fileSize);
                    outputStream.write(buffer, 0, bufferLength);
                    NetManager.fileProgress(content.getMessageId(), progress);
                } else {
                    NetManager.removeCancelFile(content.getMessageId());
                    isFailed = true;
                    break;
                }

            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            if (!isFailed) {
                Long tsLong = System.currentTimeMillis();
                // Blocks until the server replies to the closed body.
                int response = http.getResponseCode();
                Long ftsLong = System.currentTimeMillis();
                Long myTsLong = (ftsLong - tsLong) / 1000;
                // Only 200 counts as success; any other code is reported as a failure.
                if (response == 200) {
                    NetManager.fileCompleted(content.getMessageId(), content.getToUserId());
                    if (!fileSender.isCancelled) {
                        File thumbFile = new File(content.getThumbLink());
                        // The thumbnail file is deleted only for photos shared at a resolution
                        // setting above 1.
                        if (isPhotoContentDelete(content.getFileUri())) {
                            if (thumbFile.exists())
                                thumbFile.delete();
                        }
                        NetManager.sendFileMessage(content, content.getToUserId());
                    }

                } else NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
            }
            failedFileUpload();
        } catch (SSLException s) {
            s.printStackTrace();
            NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
            failedFileUpload();
        } catch (Exception e) {
            NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
            failedFileUpload();
        } catch (OutOfMemoryError r) {
            NetManager.fileFailed(content.getMessageId(), content.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
            failedFileUpload();
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns true only when the path's media type is PHOTO (case ignored) and the sharing
     * resolution preference is above 1; for example, 2 gives true and 1 gives false. Other media
     * types always give false.
     */
    private boolean isPhotoContentDelete(String path) {
        String mediaType = Util.getMediaType(path);
        OnPrefManager onPrefManager = OnPrefManager.init(OnContext.get(context));
        int quality = onPrefManager.getImageResolutionForSharing();
        if (mediaType.equalsIgnoreCase("PHOTO")) {
            if (quality > 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /* Stop the fileSender command */
    public void failedFileUpload() {
        fileSender.stopCommand();
    }

    /* Read the whole given file into a byte array */
    public byte[] readFile(File file) throws IOException {
        // The length is cast to int for the array size; readFully throws if the file ends early,
        // and the file is closed in every case.
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            byte file_array[] = new byte[(int) f.length()];
            f.readFully(file_array);
            return file_array;
        } finally {
            f.close();
        }
    }
}
