// Stand-in for the Underdark library's io.underdark.util.nslogger.NSLogger (library not served).
package io.underdark.util.nslogger;

import android.content.Context;
import android.util.Log;

/**
 * The library sent log lines to an NSLogger desktop viewer; this stand-in has no viewer to connect
 * to and writes the lines to the Android log.
 */
public class NSLogger {
	public NSLogger(Context context) {
	}

	public void connect(String host, int port) {
	}

	public void log(int priority, String tag, String message) {
		Log.println(priority, tag, message);
	}
}
