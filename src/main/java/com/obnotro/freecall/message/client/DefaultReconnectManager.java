/*
 * Schedules reconnect attempts on its own timer thread. Failed connects and drops both call
 * reconnectDelay, which waits and then connects unless reconnecting was stopped or the link is
 * already up. mFailures sets the wait, and a successful connect resets it.
 */
package com.obnotro.freecall.message.client;

import app.core.socket.SocketListener;

import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;
import com.viva.live.up.socket.client.sdk.client.connection.AbsReconnectionManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connects again after a drop or a failed connect: 1 s after the first failure, doubling up to
 * 32 s; a disconnect the app asks for stops it until the next connect or reconnectDelay.
 */
public class DefaultReconnectManager extends AbsReconnectionManager {
    /**
     * A daemon thread, so a pending retry doesn't keep the process alive. The single thread runs
     * attempts one at a time.
     */
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-reconnect");
        t.setDaemon(true);
        return t;
    });
    private volatile int mFailures;

    public void reconnectDelay() {
        // Clears the stop flag, so calling this also re-enables retries.
        mStopped = false;
        mTimer.schedule(() -> {
            // Checked when the timer fires rather than when the task is scheduled, so a stop or a
            // connect in the meantime cancels the attempt.
            if (mStopped || mConnectionManager == null || mConnectionManager.isConnect()) return;
            SocketListener listener = ServiceFinder.getService(SocketListener.class);
            if (listener != null) listener.onSocketStartReconnect();
            mConnectionManager.connect();
        }, 1000L << Math.min(mFailures, 5), TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        mFailures = 0;
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        mFailures++;
        reconnectDelay();
    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        reconnectDelay();
    }
}
