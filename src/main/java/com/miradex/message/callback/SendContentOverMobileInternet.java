/*
 * Single callback that hands over every object involved in sending one piece of content.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.Request;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;

public interface SendContentOverMobileInternet {

    /**
     * Receives the ContentMessage, its server Request, an InternetMessage, the receiving Buddy and
     * a Base message; how they are combined and sent is left to the implementor.
     */
    void sendMultipleContent(ContentMessage message, Request serverRequest,
                             InternetMessage internetMessage,
                             Buddy receiver, Base baseMessage);
}
