/*
 * Declares the events a connection layer reports to its listener: peers joining and leaving,
 * identified by a long uuid, raw buffers, parsed JSON or string messages of several kinds, and
 * file or content transfer progress, completion and cancellation. Every message callback carries
 * the destination uuid it concerns.
 */
package com.miradex.layer.protocol.callback;

import com.miradex.layer.protocol.data.model.Peer;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public interface ConnectionCallback {
    /**
     * Pairs a string peer id with its long uuid.
     */
    void join(String peerId, long uuid);

    void receive(ByteBuffer buf, Peer peer);

    void receiveMessage(JSONObject msg, long destUuid);

	void receiveFileMessage(JSONObject msg, long destUuid);

	void receiveStatusMessage(JSONObject msg, long destUuid);

	void receiveUidChangeMessage(JSONObject msg, long destUuid);

	void receiveUserInfoChangeMessage(String msg, long destUuid);

	void onReceiveBlockerMessage(String msg, long destUuid);

	void onContentDiscoverResponse(String msg, long destUuid);

    void leave(long uuid);

    void fileProgress(String msg, int percent, long destUuid);

    void completedNotify(String msg, long destUuid);

    void fileCancelled(String msg, long destUuid, int reason);

    void contentFileProgress(String msg, int percent, long destUuid);

    void downloadCompletedNotify(String msgId, String filePath, long destUuid);

    void completedDownloadNotify(String msg, long destUuid);

    void completedProfileNotify(String msg, long destUuid);


}
