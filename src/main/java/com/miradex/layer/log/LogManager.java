/*
 * Provides static entry points for a general log and a network log, each paired with its own file
 * name constant.
 */
package com.miradex.layer.log;

public class LogManager {

    private static final String LOG_FILE = "wave_api_log.txt";
    private static final String LOG_NET = "wave_api_net_log.txt";

    public static void writeLog(String message) {
    }

    public static void writeNetLog(String message) {
    }

}
