// Stand-in for the OkSocket library's byte helpers (OkSocket is not served): big-endian, the called members only.
package com.viva.live.up.socket.core.utils;

public class BytesUtils {

    /** 4 bytes. */
    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 2 bytes. */
    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** The unsigned value of the bytes, e.g. {0x80, 0x01} gives 0x8001. */
    public static int byteToHexInt(byte[] bytes) {
        int v = 0;
        for (byte b : bytes) v = (v << 8) | (b & 0xFF);
        return v;
    }
}
