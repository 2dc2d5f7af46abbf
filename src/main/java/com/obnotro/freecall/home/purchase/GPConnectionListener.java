/*
 * Callbacks for connection progress: start, result with message, and loss.
 */
package com.obnotro.freecall.home.purchase;

public interface GPConnectionListener {
    void onConnected(boolean connected, String message);

    void onDisconnected();

    void onStartConnecting();
}
