/*
 * Connection handle for a single client. It joins the I/O callbacks, a handle typed to itself and
 * Serializable, and it lets callers add or remove per-client I/O callbacks, swap the reader
 * protocol and read the host ip, host name and unique tag.
 */
package com.ixdenex.live.up.socket.common.server;

import com.ixdenex.live.up.socket.common.interfaces.ClientHandle;
import com.ixdenex.live.up.socket.common.interfaces.IOCallback;
import com.ixdenex.live.up.socket.core.protocol.ReaderProtocol;

import java.io.Serializable;

public interface IClient
        extends IOCallback,
        ClientHandle<IClient>,
        Serializable {

    void addIOCallback(IClientIOCallback ioCallback);

    void removeIOCallback(IClientIOCallback ioCallback);

    void removeAllIOCallback();

    void setReaderProtocol(ReaderProtocol readerProtocol);

    String getHostIp();

    String getHostName();

    String getUniqueTag();
}
