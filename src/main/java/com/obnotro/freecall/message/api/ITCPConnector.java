/*
 * Generic TCP connector contract for messages of type T: it is configured with a TcpConfig,
 * connects, disconnects or reconnects, sends messages, and accepts receiver providers, a socket
 * status listener and a token callback.
 */
package com.obnotro.freecall.message.api;

import app.core.socket.SocketListener;

import com.obnotro.freecall.message.client.TcpConfig;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.service.message.ITokenCallback;

public interface ITCPConnector<T> {

    /**
     * 初始化
     */
    void init(TcpConfig config);

    /**
     * 连接
     */
    void connect();

    void disConnect();

    void send(T msg);

    boolean isConnected();

    void addProvider(IReceiverProvider provider);

    void removeProvider(IReceiverProvider provider);

    void registerSocketStatusListener(SocketListener socketStatusListener);

    void registerTokenCallback(ITokenCallback tokenCallback);

    void reConnect();
}
