/*
 * Base Handler type, bound to a supplied Looper, for connection threads.
 */
package com.miradex.layer.protocol.executor;

import android.os.Handler;
import android.os.Looper;

public class ConnectionHandler extends Handler {

    protected ConnectionHandler(Looper looper) {
        super(looper);
    }
}
