/*
 * Checks received socket frames: checkCrc verifies the two-byte CRC at the end of a head plus body
 * frame, and optCmd reads the two-byte command field from the head.
 */
package com.obnotro.freecall.message.security;

import com.viva.live.up.socket.core.utils.BytesUtils;
import com.viva.live.up.socket.core.utils.SLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketChecker {

    public static boolean checkCrc(byte[] head, byte[] body) {
        ByteBuffer buffer = ByteBuffer.allocate(head.length + body.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(head);
        buffer.put(body);
        // Example: a 10-byte head and a 6-byte body give 16 bytes, and the CRC is compared with
        // body[4] and body[5]. The body must have at least two bytes.
        byte[] bytes = buffer.array();
        // 2 表示从第3个字节开始校验
        // -4 表示除去开头两字节和最后两字节CRC
        byte[] crcBytes = CRC16Util.crcTbit(bytes, 2, bytes.length - 4);
        // 最后两字节是CRC
        return crcBytes[0] == body[body.length - 2] && crcBytes[1] == body[body.length - 1];
    }

    public static int optCmd(byte[] head) {
        ByteBuffer buffer = ByteBuffer.wrap(head);
        buffer.order(ByteOrder.BIG_ENDIAN);
        byte[] cmdByte = new byte[2];
        // If head is shorter than nine bytes, the exception is logged and the missing command
        // bytes stay zero before conversion.
        try {
            cmdByte[0] = buffer.get(7);
            cmdByte[1] = buffer.get(8);
        } catch (IndexOutOfBoundsException e) {
            SLog.w("optCmd " + e.getMessage());
        }
        return BytesUtils.byteToHexInt(cmdByte);
    }
}
