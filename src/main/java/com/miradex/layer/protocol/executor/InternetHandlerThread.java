/*
 * Runs a background looper thread that passes string payloads to a NetConnection, so network data
 * is handled in order on one thread. As in the link thread, the handler is built once, either when
 * the looper is prepared or on the first obtainHandler call, under a lock on the thread object.
 */
package com.miradex.layer.protocol.executor;

import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.miradex.layer.library.connection.NetConnection;

public class InternetHandlerThread extends ConnectionHandlerThread {

    /**
     * Only this Message.what value is handled; others pass through the switch untouched.
     */
    public static final int KEY_DATA = 1;
    private NetConnection netConnection;

    public InternetHandlerThread(String name, NetConnection netConnection) {
        this(name, Process.THREAD_PRIORITY_BACKGROUND, netConnection);
    }

    protected InternetHandlerThread(String name, int priority, NetConnection netConnection) {
        super(name, priority);
        this.netConnection = netConnection;
    }

    /**
     * The handler exists only after the looper is prepared; obtainHandler waits for the looper once
     * the thread is started, and returns null before that.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (this) {
            if (handler == null) {
                handler = new InternetHandler(getLooper(), netConnection);
            }
        }
    }

    /**
     * Static so it keeps no reference to the enclosing thread.
     */
    private static class InternetHandler extends ConnectionHandler {

        private NetConnection netConnection;

        private InternetHandler(Looper looper, NetConnection netConnection) {
            super(looper);
            this.netConnection = netConnection;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_DATA:
                    // The sender must attach a Bundle holding the payload string under "data";
                    // peekData returns null when no Bundle was set.
                    String data = msg.peekData().getString("data");
                    netConnection.handleData(data);
                    break;
            }
        }
    }

    @Override
    public ConnectionHandler obtainHandler() {
        // Fetched before locking, since getLooper may block while the thread starts.
        Looper looper = getLooper();
        synchronized (this) {
            if (handler == null && looper != null) {
                handler = new InternetHandler(looper, netConnection);
            }
            return handler;
        }
    }

}
