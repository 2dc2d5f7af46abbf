// Stand-in for the OkSocket library's connection options (OkSocket is not served): the called members only.
package com.viva.live.up.socket.client.sdk.client;

import com.viva.live.up.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.viva.live.up.socket.core.protocol.IReaderProtocol;

public class OkSocketOptions {

    /** DUPLEX: one thread reads and another writes. */
    public enum IOThreadMode {DUPLEX}

    private AbsReconnectionManager mReconnectionManager;
    private IOThreadMode mIOThreadMode = IOThreadMode.DUPLEX;
    private IReaderProtocol mReaderProtocol;
    private long mPulseFrequency = 5000;
    private int mPulseFeedLoseTimes = 5;
    private int mConnectTimeoutSecond = 5;

    public AbsReconnectionManager getReconnectionManager() {
        return mReconnectionManager;
    }

    public IOThreadMode getIOThreadMode() {
        return mIOThreadMode;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public static class Builder {
        private final OkSocketOptions mOptions = new OkSocketOptions();

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            mOptions.mReconnectionManager = manager;
            return this;
        }

        public Builder setIOThreadMode(IOThreadMode mode) {
            mOptions.mIOThreadMode = mode;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            mOptions.mReaderProtocol = protocol;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            mOptions.mPulseFrequency = millis;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            mOptions.mPulseFeedLoseTimes = times;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            mOptions.mConnectTimeoutSecond = seconds;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
