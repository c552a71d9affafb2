/*
 * Single callback asking the implementor to refresh, using the given Message.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.Message;

public interface MessageNavigationCallback {

    void onRefresh(Message message);

}
