// Stand-in for the Underdark library's io.underdark.transport.Link (library not served).
package io.underdark.transport;

/** A connection to one other node; frames sent on it arrive whole at the other end. */
public interface Link {
	long getNodeId();

	boolean isConnected();

	void sendFrame(byte[] frameData);
}
