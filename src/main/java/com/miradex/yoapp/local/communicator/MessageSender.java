/*
 * Runs a dedicated Looper thread whose Handler sends local messages over TCP. The thread prepares
 * a Looper, creates MessageSendingHandler and counts down a latch, so getMessageHandler blocks
 * until the handler exists. Callers post a Message with what set to hyperLocalSendMessage and a
 * HypernetData as obj. Messages are handled one at a time in queue order: connect, write, close,
 * then report to the callback. A hyperLocalQuitMessageSender message stops the looper.
 */
package com.miradex.yoapp.local.communicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miradex.message.callback.MessageCallback;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

public class MessageSender {

    private CountDownLatch handlerInitLatch;
    private Thread messageSenderThread;

    private Handler messageHandler;
    private Context mContext;

    public MessageSender(Context context) {
        mContext = context;
        initMessageSenderThread(mContext);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private void initMessageSenderThread(final Context context) {
        // A new thread, and a fresh latch for it, is created only when there is none or the
        // previous one has died.
        if (messageSenderThread == null || !messageSenderThread.isAlive()) {
            handlerInitLatch = new CountDownLatch(1);
            messageSenderThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // A new thread has no Looper, so one is prepared once before the handler is
                    // built on it.
                    if (Looper.myLooper() == null)
                        Looper.prepare();

                    messageHandler = new MessageSendingHandler(context);
                    // Counted down only after messageHandler is assigned; the latch's memory
                    // guarantees let any thread returning from await() see it.
                    handlerInitLatch.countDown();
                    Looper.loop();
                }

            }, context.getClass().getSimpleName());

            messageSenderThread.start();
        }
    }

    public boolean isMessageSenderAlive() {
        return messageSenderThread != null && messageSenderThread.isAlive();
    }

    /**
     * Waits with no timeout. If the thread never reaches countDown this blocks forever, and on
     * interrupt it returns whatever messageHandler holds, possibly null.
     */
    public Handler getMessageHandler() {

        try {
            if (handlerInitLatch != null)
                handlerInitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return messageHandler;
    }

    /**
     * Built inside the thread's run() after Looper.prepare, so the no-argument Handler constructor
     * binds it to the sender thread's looper.
     */
    private class MessageSendingHandler extends Handler {

        private int port;

        @SuppressWarnings("SpellCheckingInspection")
        private MessageSendingHandler(Context context) {
            port = context.getResources().getInteger(R.integer.messaging_port);
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            int messageId = msg.what;
            if (messageId == (R.id.hyperLocalQuitMessageSender)) {

                // quitSafely, available above API 17, finishes messages already due before
                // stopping; quit drops everything still queued.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Looper.myLooper().quitSafely();
                } else {
                    Looper.myLooper().quit();
                }
                // Clearing the reference makes isMessageSenderAlive report false at once, even
                // while the looper is still winding down.
                messageSenderThread = null;

            } else if (messageId == (R.id.hyperLocalSendMessage)) {

                HypernetData hypernetData = (HypernetData) msg.obj;

                String ip = hypernetData.ip;
                String message = hypernetData.message;
                // Every outgoing payload is printed to stdout and also saved through saveLogText.
                System.out.println("[hypernet-message]::" + message + "::" + System.currentTimeMillis()); // keep for debug purpose

                YoCommonUtilityNew.getInstance().saveLogText(message);

                MessageCallback messageSenderListener = hypernetData.messageSenderListener;
                Socket client = null;
                try {
                    client = new Socket();

                    InetAddress remoteIp = InetAddress.getByName(ip);
                    // The connect times out after 4000 ms. An unresolvable host also throws and is
                    // reported as a failed send.
                    client.connect(new InetSocketAddress(remoteIp, port), 4000);

                    DataOutputStream out = new DataOutputStream(client.getOutputStream());
                    // Uses the platform default charset with no length prefix; the receiver relies
                    // on the socket close to find the end.
                    out.write(message.getBytes());
                    client.close();

                } catch (Exception e) {
                    Log.e("SocketTimeoutException", ": at MessageSender class, handleMessage method. Please don't bother about it.");

                    if (messageSenderListener != null)
                    {
                        messageSenderListener.onMessageSent(false);
                    }
                    return;

                } catch (Error e) {
                    if (messageSenderListener != null) {
                        messageSenderListener.onMessageSent(false);
                    }
                    throw e;
                } finally {
                    if (client != null) {
                        try {
                            client.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // True is reported only after connect, write and close all finished without
                // throwing.
                if (messageSenderListener != null)
                    messageSenderListener.onMessageSent(true);
            }
        }
    }

    private void sendBroadcastLocalFailedMessage(String intentfilterkey) {
        Intent intent = new Intent("_fmbk");
        intent.putExtra("_fmbk", intentfilterkey);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
