/*
 * Callbacks that carry either an updated Buddy or a received Message together with the Buddy it
 * came from.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.Message;

public interface FragmentMessageCallback {

    void onUpdate(Buddy buddy);

    void onMessageReceive(Message message, Buddy fromBuddy);

}
