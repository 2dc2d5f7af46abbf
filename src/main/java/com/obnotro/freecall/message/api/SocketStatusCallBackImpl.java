/*
 * Forwards each connector status callback from the single shared instance to EventBus as a
 * SocketStatus, logging it first.
 */
package com.obnotro.freecall.message.api;

import app.core.socket.SocketListener;
import app.core.socket.SocketStatus;

import com.obnotro.freecall.common.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns socket callbacks into EventBus status events: 10001 for connected, 10002 for failed,
 * 10003 for disconnected, 10004 for reconnect started.
 */
public class SocketStatusCallBackImpl implements SocketListener {
    private String TAG = "tovan";

    private SocketStatusCallBackImpl() {

    }

    /**
     * Lazily created shared instance; getInstance builds it on first call and returns the same
     * object afterwards, so registering it repeatedly passes the same listener each time.
     */
    private static SocketStatusCallBackImpl listener;

    public static SocketStatusCallBackImpl getInstance() {
        if (listener == null) {
            listener = new SocketStatusCallBackImpl();
        }
        return listener;
    }

    @Override
    public void onSocketConnected() {
        Logger.i(TAG, "onSocketConnected: ");
        EventBus.getDefault().post(new SocketStatus(10001));
    }

    @Override
    public void onSocketConnectionFailed() {
        Logger.i(TAG, "onSocketConnectionFailed: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.CODE_CONNECTION_FAILED));
    }

    @Override
    public void onSocketDisConnected() {
        Logger.i(TAG, "onSocketDisConnected: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.CODE_DISCONNECTED));
    }

    @Override
    public void onSocketStartReconnect() {
        Logger.i(TAG, "onSocketStartReconnect: ");
        EventBus.getDefault().post(new SocketStatus(10004));
    }

}
