/*
 * Static wrapper returning the current wall-clock time in epoch milliseconds.
 */
package com.miradex.layer.misc.memory.util;

public class Time
{
    private Time()
    {
    }

    public static long getCurrentTime()
    {
        return System.currentTimeMillis();
    }
}
