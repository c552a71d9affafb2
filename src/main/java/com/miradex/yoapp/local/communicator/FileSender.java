/*
 * Runs local-network file transfers on one dedicated looper thread. The constructor starts the
 * thread, which creates a FileSenderHandler and then releases a latch; getFileSenderHandler waits
 * on that latch so callers get the handler only after it exists. For each send message, the
 * handler queues the request JSON as a message command in HyperLocalClient, streams the file over
 * TCP to the receiver's file port in 2048-byte chunks and posts progress to YoHandler. Afterwards
 * it frees the receiver IP in HyperLocalClient, reports finished or interrupted to YoHandler and
 * passes the command to addStopCommand so the next queued send can start.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.ProfileImageMessage;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoHandler;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

public class FileSender {

    private Context mContext;

    private Thread fileSenderThread;
    private Handler fileHandler;
    /**
     * Released once fileHandler is assigned on the sender thread; getFileSenderHandler blocks on
     * it until then.
     */
    private CountDownLatch handlerInitLatch;


    public FileSender(Context context) {
        mContext = context;
        initFileSenderThread(context);
    }

    private void initFileSenderThread(final Context context) {
        // A new thread is only started when there is none or the previous one has ended; the quit
        // message clears fileSenderThread so it can be recreated.
        if (fileSenderThread == null || !fileSenderThread.isAlive()) {
            handlerInitLatch = new CountDownLatch(1);

            fileSenderThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        // The Handler binds to the current thread's looper, so one must exist
                        // before FileSenderHandler is built.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        fileHandler = new FileSenderHandler(context);
                        // Counted down only after fileHandler is set, so waiting callers see a
                        // non-null handler.
                        handlerInitLatch.countDown();
                        // Blocks here processing messages until the quit message ends the loop.
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, context.getClass().getSimpleName());
            fileSenderThread.start();
        }
    }


    public Handler getFileSenderHandler() {
        try {
            // If the wait is interrupted, the current fileHandler is returned anyway and may still
            // be null.
            if (handlerInitLatch != null) handlerInitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return fileHandler;
    }

    private class FileSenderHandler extends Handler {
        private int port;

        private LocalMessageDataParser lmdp;

        private FileSenderHandler(Context context) {
            // Same port resource that FileSenderCommand reads, so both sides agree on the file
            // port.
            port = context.getResources().getInteger(R.integer.file_port);
            lmdp = new LocalMessageDataParser();
        }


        private boolean publishProgress(FileSenderCommand fileSenderCommand, int percentages) {
            // The command rides as the message object and the percentage in the Bundle under
            // FILE_SENT_PERCENTAGES; -1 is posted for interrupted sends.
            Message message = Message.obtain(YoHandler.getInstance(mContext), R.id.hyperLocalFileSendingProgressupdate, fileSenderCommand);
            Bundle b = new Bundle();
            b.putInt(CommonValues.FILE_SENT_PERCENTAGES, percentages);
            message.setData(b);
            message.sendToTarget();

            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.hyperLocalSendFile:
                    sendFileNew((FileSenderCommand)msg.obj);
                    break;
                case R.id.hyperLocalQuitFileSender:
                    // On API 18 and up quitSafely lets messages already due finish before the loop
                    // ends; older versions only have quit.
                    if (Build.VERSION.SDK_INT > 17) {
                        Looper.myLooper().quitSafely();
                    } else {
                        Looper.myLooper().quit();
                    }
                    fileSenderThread = null;
                    break;
            }
        }

        private void sendFileNew(FileSenderCommand fileSendTask) {
            boolean interrupted = false;
            Self self = Self.getInstance(mContext);
            String userIp = fileSendTask.mIP;
            String userName = self.name;
            String userProfileImage = self.address;
            // The request's base must be a ContentMessage; its contentURI is the local file path
            // to stream.
            ContentMessage cm = (ContentMessage) fileSendTask.mRequest.base;
            String path = cm.contentURI;
            String messageType = "";
            // Profile image sends are marked "pii" so the sending tone is not played for them.
            if(cm instanceof ProfileImageMessage) {
                messageType = "pii";
            }
            String fileType = cm.contentDiscoveryId;

            try {
                // Cancelled before starting: no socket is opened, but the completion steps below
                // still run.
                if (fileSendTask.isCancelled) {
                    interrupted = true;
                } else {
                    // The request JSON goes out first as its own message command to the same IP,
                    // ahead of the file bytes.
                    HyperLocalClient.getInstance(mContext).addExecuteCommand(new MessageSenderCommand(mContext, fileSendTask.mRequest.toJson(), userIp));

                    final Socket socket = new Socket();
                    InetAddress ina = InetAddress.getByName(userIp);
                    // Connect gives up after 8000 ms, and the exception sends control to the outer
                    // catch.
                    socket.connect(new InetSocketAddress(ina, port), 8000);
                    File fileToSend = new File(path);

                    BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());

                    FileInputStream fin;
                    // If the file cannot be opened, the already connected socket is closed before
                    // rethrowing to the outer catch.
                    try {
                        fin = new FileInputStream(fileToSend);
                    } catch (Exception e) {
                        socket.close();
                        throw e;
                    }
                    long current = 0;
                    long sent = 0;
                    int percent = 0;
                    int prevPercent = 0;
                    // For a local file this is its remaining length. An empty file reads -1 at
                    // once, so the loop never divides by zero.
                    long fileSize = fin.available();
                    byte[] bff = new byte[2048];
                    int bytesRead = 0;
                    // A failure while transferring still lets the streams and socket be closed below
                    try {
                        while ((bytesRead = fin.read(bff)) > 0) {
                            // Cancellation is checked before each chunk is written, so a stop
                            // takes effect within one 2048-byte chunk.
                            if (fileSendTask.isCancelled) {
                                interrupted = true;
                                break;
                            }

                            sent += bytesRead;
                            // Multiplying before dividing keeps integer precision. Example:
                            // fileSize 10000 and 2048 bytes sent gives 100*2048/10000 = 20.
                            current = (100 * sent / fileSize);
                            percent = (int) current;
                            // Only rising values are posted, so a transfer produces at most 100
                            // progress messages (1 to 100).
                            if (percent > prevPercent) {
                                prevPercent = percent;
                                publishProgress(fileSendTask, prevPercent);
                            }
                            bos.write(bff, 0, bytesRead);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                    // Nested finally blocks close the buffered stream, file stream and socket in
                    // order, even if an earlier close throws.
                    try {
                        bos.flush();
                        bos.close();
                    } finally {
                        try {
                            fin.close();
                        } finally {
                            socket.close();
                        }
                    }

                    // Blocks this looper thread for a second, so later queued messages wait.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                interrupted = true;
                e.printStackTrace();
            }
            // Removes the receiver IP from HyperLocalClient's busy list; this command is still in
            // its running list, so no other file command starts yet.
            HyperLocalClient.getInstance(mContext).processNextFileSendingCommand(userIp, !interrupted);
            if (interrupted) {
                publishProgress(fileSendTask, -1);
            } else {
                // The tone plays only for successful sends that are not profile images and have no
                // contentDiscoveryId.
                if (!messageType.equalsIgnoreCase("pii") && fileType == null) {
                    YoCommonUtility.getInstance().playMessageSendingTone(mContext);
                }
            }

            Message.obtain(YoHandler.getInstance(mContext), interrupted ? R.id.hyperLocalFileSendingInterrupted : R.id.hyperLocalFileSendingFinished, fileSendTask).sendToTarget();
            // Removes the command from the running list and sets its isCancelled flag, which lets
            // HyperLocalClient start the next queued file command.
            HyperLocalClient.getInstance(mContext).addStopCommand(fileSendTask);
        }


        /**
         * Sends a file described by the chat data model instead of a Request: the message JSON is
         * built from preference values and the model's fields.
         */
        private void sendFile(FileSenderCommand fileSendTask) {
            ChatAdapterDataModel cadm = fileSendTask.mCadm;
            String path;
            String userIp;

            path = fileSendTask.mFilePath;
            userIp = fileSendTask.mIP;
            String contentViewType = cadm.getContentViewType();
            String content = fileSendTask.mFileData;

            String logInUserProfileName = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();
            // The sender's queue key is generated from the stored user id and profile name.
            String queueName = YoCommonUtility.getInstance().GenerateLocalUniqueKey(OnPrefManager.init(OnContext.get(mContext)).getMyUserId(), MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());
            String logInUserContact = RegPrefManager.onPref(OnContext.get(mContext)).getUserPhone();
            boolean interrupted = false;

            try {
                // Cancellation here is read from the chat data model, not from isCancelled, and
                // the receiver IP is released immediately.
                if (cadm.isTriggerFileOperationCancel()) {
                    interrupted = true;
                    HyperLocalClient.getInstance(mContext).processNextFileSendingCommand(userIp, false);
                } else {
                    HyperLocalClient hyperLocalClient = HyperLocalClient.getInstance(mContext);
                    Context context = mContext;
                    LocalMessageDataParser localMessageDataParser = this.lmdp;
                    String receiversNickName = cadm.getFriendsQueueName();
                    String corRelationId = cadm.getCorRelationID();
                    // The request JSON is encoded with the "_udii" marker and the model's content
                    // view type and correlation id.
                    String requestJsonString = localMessageDataParser.encodeMessageData(logInUserProfileName, content, queueName, receiversNickName, logInUserContact, "_udii", contentViewType, corRelationId).toString();
                    hyperLocalClient.addExecuteCommand(new MessageSenderCommand(context, requestJsonString, userIp));

                    final Socket socket = new Socket();

                    InetAddress ina = InetAddress.getByName(userIp);

                    socket.connect(new InetSocketAddress(ina, port), 8000);

                    File fileToSend = new File(path);

                    OutputStream outputStream = socket.getOutputStream();

                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    FileInputStream fin = new FileInputStream(fileToSend);
                    long current = 0;
                    long sent = 0;
                    int percent = 0;
                    int prevPercent = 0;
                    long fileSize = fin.available();
                    byte[] bff = new byte[2048];
                    int bytesRead = 0;
                    // Unlike sendFileNew, progress is posted after every chunk, even when the
                    // percentage is unchanged.
                    while ((bytesRead = fin.read(bff)) > 0) {
                        if (cadm.isTriggerFileOperationCancel()) {
                            // The receiver IP is released as soon as cancellation is seen; the
                            // streams are still closed after the loop.
                            HyperLocalClient.getInstance(mContext).processNextFileSendingCommand(userIp, false);
                            interrupted = true;
                            break;
                        }

                        sent += bytesRead;
                        // Same integer formula as sendFileNew: 100 * sent / fileSize.
                        current = 100 * sent / fileSize;
                        percent = (int) current;
                        publishProgress(fileSendTask, percent);
                        bos.write(bff, 0, bytesRead);
                    }

                    bos.flush();
                    bos.close();
                    fin.close();

                    socket.close();

                    Thread.sleep(1000);
                }

            } catch (Exception e) {
                interrupted = true;
                HyperLocalClient.getInstance(mContext).processNextFileSendingCommand(userIp, false);
                e.printStackTrace();
            }

            if (!interrupted) {
                // The tone is skipped for the "uoire" content view type.
                if (!cadm.getContentViewType().equalsIgnoreCase("uoire")) {
                    YoCommonUtility.getInstance().playMessageSendingTone(mContext);
                }
            }

            Message.obtain(YoHandler.getInstance(mContext), interrupted ? R.id.hyperLocalFileSendingInterrupted : R.id.hyperLocalFileSendingFinished, fileSendTask).sendToTarget();
            HyperLocalClient.getInstance(mContext).addStopCommand(fileSendTask);
        }
    }
}
