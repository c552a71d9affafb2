package com.miradex.yoapp.interfaces;

/**
 * Receives messages that arrive over the internet, in two steps: the message as it came, then the
 * final task once its file (if any) has been downloaded. Implemented by YoService.
 */
public interface YoManager {

    void InternetMessageReceived(String from, String to, String msg, String seenMsg, String coId,
                                 String fromImageLink, String dispName, String msgType, String fromPhone,
                                 String arrivalTime);

    void InternetMessageReceiverFinalTask(String from, String to, String msg, String seenMsg, String coId,
                                          String fromImageLink, String dispName, String msgType, String fromPhone,
                                          String arrivalTime, boolean file_download_status);

    void exitListening();

}
