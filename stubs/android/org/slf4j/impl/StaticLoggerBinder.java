// Stand-in for the slf4j binding shipped with the Underdark library (library not served).
package org.slf4j.impl;

import io.underdark.util.nslogger.NSLoggerAdapter;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.spi.LoggerFactoryBinder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Binds slf4j to {@link NSLoggerAdapter}s, one per logger name. */
public class StaticLoggerBinder implements LoggerFactoryBinder {
	public static String REQUESTED_API_VERSION = "1.6.99";
	private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	private final ILoggerFactory factory = new ILoggerFactory() {
		private final ConcurrentMap<String, NSLoggerAdapter> loggers = new ConcurrentHashMap<>();

		@Override
		public Logger getLogger(String name) {
			NSLoggerAdapter logger = loggers.get(name);
			if (logger == null) {
				loggers.putIfAbsent(name, new NSLoggerAdapter(name));
				logger = loggers.get(name);
			}
			return logger;
		}
	};

	public static StaticLoggerBinder getSingleton() {
		return SINGLETON;
	}

	@Override
	public ILoggerFactory getLoggerFactory() {
		return factory;
	}

	@Override
	public String getLoggerFactoryClassStr() {
		return ILoggerFactory.class.getName();
	}
}
