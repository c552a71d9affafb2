// Stand-in for the Underdark library's io.underdark.util.nslogger.NSLoggerAdapter (library not served).
package io.underdark.util.nslogger;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/** An slf4j logger that passes its lines to its {@link NSLogger} once one is set; before that it drops them. */
public class NSLoggerAdapter extends MarkerIgnoringBase {
	public NSLogger logger;

	public NSLoggerAdapter(String name) {
		this.name = name;
	}

	private void log(int priority, FormattingTuple tuple) {
		log(priority, tuple.getMessage(), tuple.getThrowable());
	}

	private void log(int priority, String msg, Throwable t) {
		NSLogger target = logger;
		if (target == null) return;
		target.log(priority, name, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
	}

	@Override
	public boolean isTraceEnabled() {
		return logger != null;
	}

	@Override
	public void trace(String msg) {
		log(Log.VERBOSE, msg, null);
	}

	@Override
	public void trace(String format, Object arg) {
		log(Log.VERBOSE, MessageFormatter.format(format, arg));
	}

	@Override
	public void trace(String format, Object arg1, Object arg2) {
		log(Log.VERBOSE, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void trace(String format, Object... arguments) {
		log(Log.VERBOSE, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void trace(String msg, Throwable t) {
		log(Log.VERBOSE, msg, t);
	}

	@Override
	public boolean isDebugEnabled() {
		return logger != null;
	}

	@Override
	public void debug(String msg) {
		log(Log.DEBUG, msg, null);
	}

	@Override
	public void debug(String format, Object arg) {
		log(Log.DEBUG, MessageFormatter.format(format, arg));
	}

	@Override
	public void debug(String format, Object arg1, Object arg2) {
		log(Log.DEBUG, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void debug(String format, Object... arguments) {
		log(Log.DEBUG, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void debug(String msg, Throwable t) {
		log(Log.DEBUG, msg, t);
	}

	@Override
	public boolean isInfoEnabled() {
		return logger != null;
	}

	@Override
	public void info(String msg) {
		log(Log.INFO, msg, null);
	}

	@Override
	public void info(String format, Object arg) {
		log(Log.INFO, MessageFormatter.format(format, arg));
	}

	@Override
	public void info(String format, Object arg1, Object arg2) {
		log(Log.INFO, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void info(String format, Object... arguments) {
		log(Log.INFO, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void info(String msg, Throwable t) {
		log(Log.INFO, msg, t);
	}

	@Override
	public boolean isWarnEnabled() {
		return logger != null;
	}

	@Override
	public void warn(String msg) {
		log(Log.WARN, msg, null);
	}

	@Override
	public void warn(String format, Object arg) {
		log(Log.WARN, MessageFormatter.format(format, arg));
	}

	@Override
	public void warn(String format, Object arg1, Object arg2) {
		log(Log.WARN, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void warn(String format, Object... arguments) {
		log(Log.WARN, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void warn(String msg, Throwable t) {
		log(Log.WARN, msg, t);
	}

	@Override
	public boolean isErrorEnabled() {
		return logger != null;
	}

	@Override
	public void error(String msg) {
		log(Log.ERROR, msg, null);
	}

	@Override
	public void error(String format, Object arg) {
		log(Log.ERROR, MessageFormatter.format(format, arg));
	}

	@Override
	public void error(String format, Object arg1, Object arg2) {
		log(Log.ERROR, MessageFormatter.format(format, arg1, arg2));
	}

	@Override
	public void error(String format, Object... arguments) {
		log(Log.ERROR, MessageFormatter.arrayFormat(format, arguments));
	}

	@Override
	public void error(String msg, Throwable t) {
		log(Log.ERROR, msg, t);
	}
}
