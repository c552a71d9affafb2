/*
 * Runs a background looper thread that turns link connected, disconnected and data messages into
 * calls on a DarkConnection, so that all link handling runs on this one thread. The handler is
 * created either when the looper is prepared or on the first obtainHandler call, whichever comes
 * first, and both paths lock the thread object and check for null, so only one handler is built.
 * Callers post Messages whose what is one of the three keys and whose obj is the Link.
 */
package com.miradex.layer.protocol.executor;

import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.miradex.layer.library.connection.DarkConnection;

import io.underdark.transport.Link;

public class DarkHandlerThread extends ConnectionHandlerThread {

    /**
     * Message.what codes that DarkHandler switches on; other values are ignored.
     */
    public final static int KEY_LINK_CONNECTED = 1;
    public final static int KEY_LINK_DISCONNECTED = 2;
    public final static int KEY_LINK_DATA = 3;
    private DarkConnection darkConnection;

    public DarkHandlerThread(String name, DarkConnection darkConnection) {
        this(name, Process.THREAD_PRIORITY_BACKGROUND, darkConnection);
    }

    protected DarkHandlerThread(String name, int priority,
                                DarkConnection darkConnection) {
        super(name, priority);
        this.darkConnection = darkConnection;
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
                handler = new DarkHandler(getLooper(), darkConnection);
            }
        }
    }

    /**
     * Static so it holds no reference to the thread, only to the DarkConnection passed in.
     */
    private static class DarkHandler extends ConnectionHandler {

        private DarkConnection darkConnection;

        private DarkHandler(Looper looper, DarkConnection darkConnection) {
            super(looper);
            this.darkConnection = darkConnection;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_LINK_CONNECTED:
                    // The log line runs after the connection has handled the link.
                    darkConnection.handleConnectedLink((Link) msg.obj);
                    Log.i(getClass().getSimpleName(), "[Dev]::" + "Link Connected");
                    break;
                case KEY_LINK_DISCONNECTED:
                    darkConnection.handleDisconnectedLink((Link) msg.obj);
                    break;
                case KEY_LINK_DATA:
                    Link link = (Link) msg.obj;
                    // Senders of KEY_LINK_DATA must attach a Bundle with the payload under "data";
                    // peekData returns null when no Bundle was set.
                    byte[] bytes = msg.peekData().getByteArray("data");
                    darkConnection.handleData(link, bytes);
                    break;
            }
        }
    }

    @Override
    public ConnectionHandler obtainHandler() {
        // Called outside the lock because getLooper can block until the looper is prepared.
        Looper looper = getLooper();
        synchronized (this) {
            if (handler == null && looper != null) {
                handler = new DarkHandler(looper, darkConnection);
            }
            return handler;
        }
    }

}
