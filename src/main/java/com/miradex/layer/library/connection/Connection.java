package com.miradex.layer.library.connection;

import com.miradex.layer.protocol.executor.ConnectionHandlerThread;

import java.nio.ByteBuffer;

/**
 * Connection is a public facing class for Connection communication
 * It provides a simple mechanism to talk with different connection
 * classes, {@link NetConnection} or {@link DarkConnection}
 */
public abstract class Connection {

    protected ConnectionHandlerThread handlerThread;

    /**
     * Starts the connection, or restarts it when requested.
     * @param reStart
     */
    protected abstract int start(boolean reStart);

    /**
     * Stops the connection.
     */
    protected abstract int stop();

    /**
     * Sends data to the given node.
     * @param data
     * @param nodeUuid
     */
    protected abstract int send(ByteBuffer data, long nodeUuid);
}
