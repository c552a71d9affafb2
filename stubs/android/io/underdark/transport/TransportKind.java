// Stand-in for the Underdark library's io.underdark.transport.TransportKind (library not served).
package io.underdark.transport;

/** The kinds of link a transport may use. This stand-in carries every kind over loopback TCP. */
public enum TransportKind {
	WIFI,
	BLUETOOTH
}
