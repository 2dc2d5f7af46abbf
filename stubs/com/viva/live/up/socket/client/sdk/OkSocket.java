// Stand-in for the OkSocket library's entry point (OkSocket is not served): a small TCP client.
package com.viva.live.up.socket.client.sdk;

import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;
import com.viva.live.up.socket.client.sdk.client.connection.ConnectionManager;
import com.viva.live.up.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {

    public static IConnectionManager open(ConnectionInfo info) {
        return new ConnectionManager(info);
    }
}
