/*
 * Tells the socket reader how to split incoming frames: it reads a fixed 15-byte header, then
 * takes the body length from the total-length field in that header.
 */
package com.obnotro.freecall.message.protocol;

import com.viva.live.up.socket.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 语音连麦socket服务，拆包与解包的实现
 */
public class LiveReaderProtocol implements IReaderProtocol {
    @Override
    public int getHeaderLength() {
        return Constants.HEADER_LENGTH;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrderOfOrigin) {
        // A missing or wrong-sized header, or a total length below 15, gives 0 rather than a
        // negative length.
        if (header == null || header.length != getHeaderLength()) return 0;
        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.order(byteOrderOfOrigin);
        //收到服务端返回的socket消息,这里是total length,所以总的长度要减去15
        int packageLength = buffer.getInt(2);
        if (packageLength < Constants.HEADER_LENGTH) return 0;
        return packageLength - Constants.HEADER_LENGTH;
    }
}
