package com.miradex.message.callback;

import com.miradex.message.data.model.Request;

/**
 * A generic callback which is used to track the result of an operation. Implementors are
 * responsible for how that operation is performed.
 */
public interface Callback {
    /**
     * Invoked when a {link Request} is finished and the response is considered OK.
     *
     * @param request the submitted request
     */
    void onResponse(Request request, boolean isSequential);
}
