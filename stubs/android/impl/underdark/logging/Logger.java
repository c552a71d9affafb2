// Stand-in for the Underdark library's impl.underdark.logging.Logger (library not served).
package impl.underdark.logging;

import android.util.Log;

import io.underdark.Underdark;

/** The library's log calls: written to the Android log while Underdark logging is on. */
public final class Logger {
	private Logger() {
	}

	public static void info(String message) {
		if (Underdark.isLogging()) Log.i("Underdark", message);
	}
}
