// Stand-in for the Underdark library's io.underdark.transport.TransportListener (library not served).
package io.underdark.transport;

/** Receives the link events of a {@link Transport}. */
public interface TransportListener {
	/** Lets the transport run something that needs an Activity (none does in this stand-in). */
	interface ActivityCallback {
		void accept(Object activity);
	}

	void transportNeedsActivity(Transport transport, ActivityCallback callback);

	void transportLinkConnected(Transport transport, Link link);

	void transportLinkDisconnected(Transport transport, Link link);

	void transportLinkDidReceiveFrame(Transport transport, Link link, byte[] frameData);
}
