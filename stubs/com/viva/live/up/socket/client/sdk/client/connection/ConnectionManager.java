// Stand-in for the OkSocket library (not served): its TCP connection.
package com.viva.live.up.socket.client.sdk.client.connection;

import com.ixdenex.live.up.socket.core.exceptions.ReadException;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;
import com.viva.live.up.socket.client.sdk.client.OkSocketOptions;
import com.viva.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.viva.live.up.socket.core.protocol.IReaderProtocol;
import com.viva.live.up.socket.core.utils.SLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the OkSocket library's connection (OkSocket is not served): a TCP client that
 * connects on its own thread, then reads frames there (header, then the body length the reader
 * protocol gives) while a second thread writes what send() queues. Events go to the registered
 * listeners on those threads; drops the app did not ask for also go to the reconnection manager.
 */
public class ConnectionManager implements IConnectionManager {
    private static final ISendable STOP = () -> new byte[0];
    private final ConnectionInfo mInfo;
    private final List<ISocketActionListener> mReceivers = new CopyOnWriteArrayList<>();
    private final PulseManager mPulseManager = new PulseManager(this);
    private volatile OkSocketOptions mOptions = new OkSocketOptions.Builder().build();
    private volatile Socket mSocket;
    private volatile BlockingQueue<ISendable> mQueue;
    private boolean mConnecting;

    public ConnectionManager(ConnectionInfo info) {
        mInfo = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        mOptions = options;
        if (options.getReconnectionManager() != null) options.getReconnectionManager().attach(this);
        return this;
    }

    OkSocketOptions options() {
        return mOptions;
    }

    @Override
    public void registerReceiver(ISocketActionListener listener) {
        mReceivers.add(listener);
    }

    @Override
    public synchronized void connect() {
        if (mConnecting || isConnect()) return;
        mConnecting = true;
        AbsReconnectionManager reconnect = mOptions.getReconnectionManager();
        if (reconnect != null) reconnect.mStopped = false;
        Thread t = new Thread(this::run, "socket-read " + mInfo);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void disconnect() {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
            AbsReconnectionManager reconnect = mOptions.getReconnectionManager();
            if (reconnect != null) reconnect.mStopped = true;
            if (socket == null) return;
            release();
        }
        close(socket);
        Exception e = new IOException("disconnect");
        for (ISocketActionListener l : mReceivers) l.onSocketDisconnection(mInfo, "action_disconnection", e);
    }

    @Override
    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(ISendable sendable) {
        BlockingQueue<ISendable> queue = mQueue;
        if (queue != null) queue.offer(sendable);
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    void lost(Exception e) {
        Socket socket = mSocket;
        if (socket != null) drop(socket, e);
    }

    private void run() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), mOptions.getConnectTimeoutSecond() * 1000);
        } catch (Exception e) {
            close(socket);
            synchronized (this) {
                mConnecting = false;
            }
            for (ISocketActionListener l : all()) l.onSocketConnectionFailed(mInfo, "action_connection_failed", e);
            return;
        }
        BlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        synchronized (this) {
            mSocket = socket;
            mQueue = queue;
            mConnecting = false;
        }
        Thread writer = new Thread(() -> write(socket, queue), "socket-write " + mInfo);
        writer.setDaemon(true);
        writer.start();
        for (ISocketActionListener l : all()) l.onSocketConnectionSuccess(mInfo, "action_connection_success");
        read(socket);
    }

    private void read(Socket socket) {
        IReaderProtocol protocol = mOptions.getReaderProtocol();
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                // Always reads the header as big-endian, while OkSocket takes the byte order from
                // its options (getReadByteOrder, which defaults to big-endian).
                int length = protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN);
                if (length < 0) throw new ReadException("body length " + length);
                // Allocates any non-negative length the header gives, while OkSocket's reader
                // throws a ReadException for a body over the options' maximum read size
                // (getMaxReadDataMB).
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                for (ISocketActionListener l : mReceivers) {
                    try {
                        l.onSocketReadResponse(mInfo, "action_read_response", data);
                    } catch (RuntimeException e) {
                        SLog.e("read response failed: " + e);
                    }
                }
            }
        } catch (Exception e) {
            drop(socket, e);
        }
    }

    private void write(Socket socket, BlockingQueue<ISendable> queue) {
        try {
            OutputStream out = socket.getOutputStream();
            for (ISendable s = queue.take(); s != STOP; s = queue.take()) {
                out.write(s.parse());
                out.flush();
                for (ISocketActionListener l : mReceivers) {
                    if (s instanceof IPulseSendable) l.onPulseSend(mInfo, (IPulseSendable) s);
                    else l.onSocketWriteResponse(mInfo, "action_write_response", s);
                }
            }
        } catch (Exception e) {
            drop(socket, e);
        }
    }

    /** A drop the app did not ask for: the listeners and the reconnection manager hear of it. */
    private void drop(Socket socket, Exception e) {
        synchronized (this) {
            if (mSocket != socket) return;
            release();
        }
        close(socket);
        for (ISocketActionListener l : all()) l.onSocketDisconnection(mInfo, "action_disconnection", e);
    }

    private void release() {
        mSocket = null;
        mQueue.offer(STOP);
        mQueue = null;
        mPulseManager.stop();
    }

    private List<ISocketActionListener> all() {
        List<ISocketActionListener> list = new CopyOnWriteArrayList<>(mReceivers);
        if (mOptions.getReconnectionManager() != null) list.add(mOptions.getReconnectionManager());
        return list;
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
