/*
 * Receives a user-info message string, tries to parse it as JSON and builds a LocalUserDataParser;
 * a malformed message is printed and logged, and nothing is returned.
 */
package com.miradex.layer.protocol.util;

import com.miradex.yoapp.dataparser.LocalUserDataParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessUserInfo {
    public static void receiveUserInfo(String message, long destUuid) {

        try {
            // Parsing only validates the message; the result is not used further
            JSONObject jsonObject = new JSONObject(message);

            LocalUserDataParser userJSONParser = new LocalUserDataParser();

        } catch (JSONException e) {
            e.printStackTrace();
            // Goes through logDark, whose two-argument form writes nothing, so only the printed
            // stack trace shows the error.
            LogUtil.logDark("Peer JsonException >>> " + e);
        }
    }

}
