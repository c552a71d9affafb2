/*
 * Listens on the configured messaging port for the singleton instance and accepts connections on a
 * background thread while runner is true. Each connection is read to end of stream and then
 * closed. stopCommand clears the flag and closes the socket; closing unblocks accept() with an
 * exception, which ends the loop. The local user's identity is read from preferences once, at
 * construction.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.miradex.message.callback.MessageCommand;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

public class MessageReceiverCommand implements MessageCommand {

    private static MessageReceiverCommand messageReceiverCommand;
    @SuppressWarnings("FieldCanBeLocal")
    private final Self self;
    private ServerSocket serverSocket;
    private Context mContext;
    private volatile boolean runner;
    /**
     * Action name for the local refresh broadcast. It is public, static and not final.
     */
    public static String REFRESH_DATA = "new_message_found";

    /**
     * Synchronized so two threads cannot create two listeners; the first context is kept.
     */
    public static synchronized MessageReceiverCommand getInstance(Context context) {
        if (messageReceiverCommand == null) {
            messageReceiverCommand = new MessageReceiverCommand(context);
        }
        return messageReceiverCommand;
    }

    private MessageReceiverCommand(Context context) {
        this.mContext = context;
        self = resolveSelf();
    }

    /**
     * Fills the shared Self with the stored user id and profile name. These are a snapshot taken
     * when the singleton is created.
     */
    private Self resolveSelf() {

        Self self = Self.getInstance(mContext);
        self.address = OnPrefManager.init(mContext).getMyUserId();
        self.name = MyInfoPrefManager.onPref(mContext).getMyProfileName();
        return self;
    }

    /**
     * Creates a new ServerSocket on every call. If the port is taken, binding throws, the error is
     * printed and no thread is started. Otherwise this returns right after starting the receiver
     * thread.
     */
    @Override
    public void executeCommand() {
        runner = true;
        try {
            int messagingPort = mContext.getResources().getInteger(R.integer.messaging_port);
            serverSocket = new ServerSocket(messagingPort);
            receiveMessage(serverSocket);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelCommand() {

    }

    /**
     * Clearing runner alone would not wake a thread blocked in accept(). Closing the socket makes
     * accept() throw, and the outer catch then ends the thread.
     */
    @Override
    public void stopCommand() {
        try {
            runner = false;
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            //do nothing
        }
    }

    /**
     * With a null socket, no thread is started.
     */
    public void receiveMessage(final ServerSocket serverSocket) {

        if (serverSocket == null)
            return;

        Thread messageReceiver = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (runner) {
                        Socket client = serverSocket.accept();
                        DataInputStream in = new DataInputStream(client.getInputStream());

                        try {
                            // Reads until the sender closes its side; MessageSender closes right
                            // after writing, which marks the end of one message.
                            byte[] messageByte = IOUtils.toByteArray(in);
                            new String(messageByte);

                        } catch (Exception | Error ignore) {
                            // do nothing
                        }
                        client.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, messageReceiverCommand.getClass().getSimpleName());
        messageReceiver.start();
    }

    private void sendBroadcast(String data , String ip) {
        Intent intent = new Intent(REFRESH_DATA);
        intent.putExtra("data", data);
        intent.putExtra("ip", ip);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
