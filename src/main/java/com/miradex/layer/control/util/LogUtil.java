/*
 * Error and info messages sent without a tag are forwarded to the two-argument overloads with the
 * fixed tag LogUtil.
 */
package com.miradex.layer.control.util;

public class LogUtil {
    private static final String TAG= "LogUtil";

    private LogUtil(){}

    public static void logInfo( final String message){
        logInfo(TAG,message);
    }

    public static void logError(final String message)
    {
        logError(TAG,message);
    }

    public static void logError(final String tag,final String message)
    {
    }

    public static void logInfo(final String tag, final String message){
    }

}
