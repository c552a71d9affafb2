// Stand-in for the Underdark library's io.underdark.util.nslogger.NSLogger (library not served).
package io.underdark.util.nslogger;

import android.content.Context;
import android.util.Log;

/**
 * The library sent log lines to an NSLogger desktop viewer; this stand-in keeps the viewer address
 * it is given and writes the lines to the Android log.
 */
public class NSLogger {
	private final Context context;
	private String host;
	private int port;

	public NSLogger(Context context) {
		this.context = context;
	}

	public void connect(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void log(int priority, String tag, String message) {
		Log.println(priority, tag, message);
	}
}
