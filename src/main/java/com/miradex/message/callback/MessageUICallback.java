/*
 * Message UI callbacks that are generic in T, which only the two refresh overloads take; the other
 * methods use Message, Base, Buddy or HyperNetBuddy directly. They cover item refresh, removal and
 * positional updates, connection state, user id changes and messaging-mode switches.
 */
package com.miradex.message.callback;

import android.support.annotation.NonNull;

import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Message;

public interface MessageUICallback<T> {

    void refresh(@NonNull T item);

    void remove(Message message);

    void refresh(@NonNull T message, int pos);

    void update(Base message, int pos);

    void updateThumb(Base message, int pos);

    void authenticated();

    void unUsualAuth(int status);

    /**
     * This current-buddy check takes a long id, while isCurrentInternetBuddy takes a String id.
     */
    boolean isCurrentBuddy(long yoId);

    boolean isCurrentInternetBuddy(String yoId);

    void disconnected();

    void connecting();

    void changeUserId(String previousId, String idToBeStore);

    void onUserUpdateNotify(HyperNetBuddy buddy);

    void switchMessagingMode(Buddy buddy, boolean messagingMode);
}
