/*
 * A background HandlerThread exposing one ConnectionHandler, which each subclass creates for its
 * own looper.
 */
package com.miradex.layer.protocol.executor;

import android.os.HandlerThread;

public abstract class ConnectionHandlerThread extends HandlerThread {

    /**
     * Created lazily by subclasses, under a lock on the thread object.
     */
    protected ConnectionHandler handler;

    protected ConnectionHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public abstract ConnectionHandler obtainHandler();

}
