/*
 * Contract for port listening, shutdown, and HTTP requests that return the response as a string.
 */
package com.miradex.yoapp.interfaces;

import android.content.Context;

public interface ISocketOperator {

    int startListening(int port);

    int getListeningPort();

    void stopListening();

    void exit();

    String sendHttpRequest(Context context, String url, String mesageToSend);

}
