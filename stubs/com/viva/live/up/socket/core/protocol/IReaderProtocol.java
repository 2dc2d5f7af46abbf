// Stand-in for the OkSocket library's frame reader contract (OkSocket is not served): a frame is a header, then a body whose length the header gives.
package com.viva.live.up.socket.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
