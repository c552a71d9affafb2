/*
 * Pairs a peer uuid with two package-private lists of DarkPeer entries.
 */
package com.miradex.layer.protocol.data.model;

import java.util.List;

public class MeshPeer {
	public long uuid;
	List<DarkPeer> nextHopDarkPeers;
	List<DarkPeer> darkPeers;
}
