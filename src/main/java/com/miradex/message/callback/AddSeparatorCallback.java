/*
 * Position-based callbacks for editing a message list: inserting separator, mode-separator,
 * new-message and load-more markers at an index, removing one entry, or clearing all.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.Message;

public interface AddSeparatorCallback {

    void separatorMessage(Message message, int position);

    void modeSeparatorMessage(Message message, int position);

    void removeMessage(int position);

    void clearMessages();

    void newMessageMarkerIntegrator(int position);

    void addLoadMoreMarker(int position);

}
