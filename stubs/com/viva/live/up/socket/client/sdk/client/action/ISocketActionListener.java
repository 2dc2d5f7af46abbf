// Stand-in for the OkSocket library (not served): its connection events.
package com.viva.live.up.socket.client.sdk.client.action;

import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;

/**
 * Stand-in for the OkSocket library's connection events (OkSocket is not served). Actions passed:
 * "action_connection_success", "action_connection_failed", "action_disconnection",
 * "action_read_response", "action_write_response".
 */
public interface ISocketActionListener {

    void onSocketIOThreadStart(String action);

    void onSocketIOThreadShutdown(String action, Exception e);

    void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data);

    void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data);

    void onPulseSend(ConnectionInfo info, IPulseSendable data);

    void onSocketDisconnection(ConnectionInfo info, String action, Exception e);

    void onSocketConnectionSuccess(ConnectionInfo info, String action);

    void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e);
}
