// Stand-in for the OkSocket library's server address (OkSocket is not served).
package com.viva.live.up.socket.client.sdk.client;

public class ConnectionInfo {
    private final String mIp;
    private final int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public String toString() {
        return mIp + ":" + mPort;
    }
}
