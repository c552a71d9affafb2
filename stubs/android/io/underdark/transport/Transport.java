// Stand-in for the Underdark library's io.underdark.transport.Transport (library not served).
package io.underdark.transport;

/** Finds other nodes of the same app id and keeps links to them. */
public interface Transport {
	void start();

	void stop();

	void restart();
}
