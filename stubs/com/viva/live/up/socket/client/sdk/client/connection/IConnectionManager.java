// Stand-in for the OkSocket library's connection (OkSocket is not served): the called members only.
package com.viva.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.viva.live.up.socket.client.sdk.client.OkSocketOptions;
import com.viva.live.up.socket.client.sdk.client.action.ISocketActionListener;

public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    void registerReceiver(ISocketActionListener listener);

    void connect();

    void disconnect();

    boolean isConnect();

    void send(ISendable sendable);

    PulseManager getPulseManager();
}
