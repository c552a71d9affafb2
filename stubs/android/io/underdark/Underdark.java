// Stand-in for the Underdark library's entry point io.underdark.Underdark (library not served).
package io.underdark;

import android.content.Context;
import android.os.Handler;

import io.underdark.transport.Transport;
import io.underdark.transport.TransportKind;
import io.underdark.transport.TransportListener;
import io.underdark.transport.tcp.TcpTransport;

import java.util.EnumSet;

/**
 * Builds the transport. The library found nodes on the local network (DNS-SD) and linked them
 * over TCP; this stand-in links the nodes of one machine that are on the same Wi-Fi network (the
 * SSID the phone's Wi-Fi holds): each started transport listens on a loopback TCP port, writes that
 * port and its network to a registry directory under its node id, and connects to the nodes on its
 * network that it finds there. See {@link TcpTransport} for the settings.
 */
public final class Underdark {
	private static volatile boolean logging;

	private Underdark() {
	}

	public static Transport configureTransport(int appId, long nodeId, String appName,
			TransportListener listener, Handler queue, Context context, EnumSet<TransportKind> kinds) {
		return new TcpTransport(appId, nodeId, context, listener, queue);
	}

	public static void configureLogging(boolean enabled) {
		logging = enabled;
	}

	public static boolean isLogging() {
		return logging;
	}
}
