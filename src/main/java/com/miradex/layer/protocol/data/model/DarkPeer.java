/*
 * Holds a single long uuid for a peer, with no behaviour.
 */
package com.miradex.layer.protocol.data.model;

public class DarkPeer {
	public long uuid;
}
