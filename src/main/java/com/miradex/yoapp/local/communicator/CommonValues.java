/*
 * Shared constants: short type codes for local packets and acknowledgements, and the Bundle key
 * under which file-send progress percentages travel.
 */
package com.miradex.yoapp.local.communicator;

public interface CommonValues {

    short IP_VALUE = 1;
    short DATA_VALUE = 2;
    short FILE_RECEIVED_ACKNOWLEDGEMENT = 3;
    short FILE_RECEIVE_FAILED_ACKNOWLEDGEMENT = 4;

    String FILE_SENT_PERCENTAGES = "file_sent_percentages";


}
