/*
 * Static helpers that upload a byte array by HTTP PUT and download a URL into a local file. Both
 * run inside one shared lock, so only one transfer through this class happens at a time across
 * threads. upload records names on the sender command's request message, streams 4 KB chunks while
 * reporting progress to the listener, and stops early on cancel. It turns non-200 replies and any
 * exception into an IOException and always stops the sender command. download buffers the whole
 * response and then writes it to the file, logging errors instead of throwing them.
 */
package com.miradex.message.client;

import android.util.Log;

import com.miradex.message.data.model.ContentMessage;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.local.communicator.HyperLocalFileSharing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class to upload and download with network connection for file sharing
 **/
public class Http {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Http() {
    }

    /**
     * Serializes every upload and download in this class.
     */
    private final static Object staticLock = new Object();

    public static void upload(String urlPath, byte[] data, String awsName, FileSenderCommandInternet fileSenderCommandInternet, HyperLocalFileSharing.FileProgressListener progressListener) throws IOException {
        // Casts the request base to ContentMessage and stores both names on it before any network
        // work.
        ContentMessage nonCallContentMessage = (ContentMessage) fileSenderCommandInternet.mRequest.base;
        nonCallContentMessage.contentAwsName = awsName;
        nonCallContentMessage.contentName = urlPath;
        synchronized (staticLock) {
            HttpsURLConnection httpConn = null;
            try {
                // The connection is opened to awsName; urlPath is only stored as the message's
                // contentName.
                URL url = new URL(awsName);
                httpConn = (HttpsURLConnection) url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("PUT");
                httpConn.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream outFile = httpConn.getOutputStream();
                InputStream in = new ByteArrayInputStream(data);
                int contentSize = data.length;
                byte[] buffer = new byte[4096];
                int len;
                long total = 0;
                int progress = 0;
                // Ends at end of data or on cancel; the read happens before the cancel test, so
                // that chunk is dropped. Progress is reported before each write, for example 4096
                // of 16384 bytes gives 25. With empty data the loop never runs, so no division
                // happens.
                while ((len = in.read(buffer)) > 0 && !fileSenderCommandInternet.isCancelled) {
                    total += len;
                    progress = (int) ((total * 100) / contentSize);
                    progressListener.onPublishUpdate(progress);
                    Log.e("File", "Upload " + progress);
                    outFile.write(buffer, 0, len);
                }
                // A cancelled upload returns without reading a response or throwing; the finally
                // block still disconnects and stops the command.
                if (fileSenderCommandInternet.isCancelled) {
                    return;
                }
                outFile.flush();
                int responseCode = httpConn.getResponseCode();
                if (responseCode == 200) {
                    Log.e("File", "Upload Done");
                } else {
                    throw new IOException("Upload failed with response code " + responseCode);
                }
            } catch (Exception e) {
                // IOExceptions are rethrown as they are; anything else is wrapped so callers only
                // handle IOException.
                e.printStackTrace();
                if (e instanceof IOException)
                    throw (IOException) e;
                throw new IOException(e);
            } finally {
                if (httpConn != null)
                    httpConn.disconnect();
                // Runs on every outcome, whether success, cancel or failure.
                fileSenderCommandInternet.stopCommand();
            }
        }
    }

    /**
     * Method to download the file
     *
     * @param urlPath
     * @param toFile
     */
    public static void download(String urlPath, String toFile) {
        synchronized (staticLock) {
            HttpsURLConnection httpConn = null;
            try {
                URL url = new URL(urlPath);
                httpConn = (HttpsURLConnection) url.openConnection();
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("GET");
                httpConn.setRequestProperty("Content-Type", "application/octet-stream");
                int contentSize = httpConn.getContentLength();
                InputStream callInput = httpConn.getInputStream();
                // getContentLength gives -1 when the length is unknown, and a negative initial
                // size would make ByteArrayOutputStream throw.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(contentSize, 0));
                byte[] byteChunk = new byte[2048]; // Or whatever size you want to read in at a time.
                int n;
                try {
                    while ((n = callInput.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    // The file is opened only after the whole body is read, so a read error leaves
                    // no file created.
                    OutputStream fileOut = new FileOutputStream(toFile);
                    try {
                        baos.writeTo(fileOut);
                    } finally {
                        fileOut.close();
                    }
                } catch (IOException e) {
                    // Errors are logged and not rethrown, so the caller cannot tell a failed
                    // download from a good one.
                    Log.e("Downloader", "File could not be downloaded", e);
                } finally {
                    try {
                        callInput.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpConn != null)
                    httpConn.disconnect();
            }
        }
    }
}
