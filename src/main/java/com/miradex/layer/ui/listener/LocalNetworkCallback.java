/*
 * Receives local network lifecycle events: created, connected, refreshed, disconnected, destroyed.
 */
package com.miradex.layer.ui.listener;

public interface LocalNetworkCallback {
  void connectedLocalNetwork();

  void disconnectedLocalNetwork();

  void refreshLocalNetwork();

  void createdLocalNetwork();

  void destroyedLocalNetwork();
}
