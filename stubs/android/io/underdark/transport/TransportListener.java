// Stand-in for the Underdark library's io.underdark.transport.TransportListener (library not served).
package io.underdark.transport;

/** Receives the link events of a {@link Transport}. */
public interface TransportListener {
	/** Hands the transport an Activity when it needs one (none does in this stand-in). */
	interface ActivityCallback {
	}

	void transportNeedsActivity(Transport transport, ActivityCallback callback);

	void transportLinkConnected(Transport transport, Link link);

	void transportLinkDisconnected(Transport transport, Link link);

	void transportLinkDidReceiveFrame(Transport transport, Link link, byte[] frameData);
}
