// Stand-in for the OkSocket library (not served): its heartbeat.
package com.viva.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OkSocket library's heartbeat (OkSocket is not served): pulse() sends the pulse
 * now and every pulse frequency; feed() marks a reply; more unanswered pulses than the options
 * allow drop the connection.
 */
public class PulseManager {
    private final ConnectionManager mManager;
    private final AtomicInteger mLost = new AtomicInteger();
    private volatile IPulseSendable mSendable;
    private ScheduledExecutorService mTimer;

    PulseManager(ConnectionManager manager) {
        mManager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        stop();
        mLost.set(0);
        mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "socket-pulse");
            t.setDaemon(true);
            return t;
        });
        mTimer.scheduleAtFixedRate(this::beat, 0, mManager.options().getPulseFrequency(), TimeUnit.MILLISECONDS);
    }

    public void feed() {
        mLost.set(0);
    }

    synchronized void stop() {
        if (mTimer != null) {
            mTimer.shutdownNow();
            mTimer = null;
        }
    }

    private void beat() {
        if (mLost.getAndIncrement() > mManager.options().getPulseFeedLoseTimes()) {
            mManager.lost(new IOException("pulse lost"));
            return;
        }
        IPulseSendable sendable = mSendable;
        if (sendable != null) mManager.send(sendable);
    }
}
