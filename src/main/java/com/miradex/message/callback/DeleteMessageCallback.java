/*
 * Single-method callback asking the implementor to delete the message identified by a status id
 * string.
 */
package com.miradex.message.callback;

public interface DeleteMessageCallback {

    void deleteMessage(String statusId);

}
