/*
 * Declares the events an internet messaging layer reports back to the app: connection state
 * changes, incoming text and file messages, buddy presence, and upload progress, completion,
 * failure and thumbnail results, mostly keyed by message id.
 */
package com.miradex.layer.api.callback;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.MessageBuilder;

import java.util.HashMap;

public interface InternetCallback {

    int receiveMessage(MessageBuilder messageBuilder);
    void receiveOnlineBuddyList(HashMap<String, String> states);
    void connected();
    void disconnected();
    void connecting();
    void fileProgress(String messageId, int progress, String filePath);
    void fileCompleted(String messageId, String filePath);
    void fileFailed(String messageId, String filePath, int error);
    void fileNotFoundException(ContentBuilder albumContentBuilder);
    void thumbUploaded(String messageId);
    void failMessage(String messageId);
    void receiveFileMessage(ContentBuilder contentBuilder);
}
