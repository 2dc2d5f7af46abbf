/*
 * Computes the CRC bit by bit over a byte range, with no lookup table, and returns it as two
 * bytes.
 */
package com.obnotro.freecall.message.security;

/**
 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of the frame, high byte first.
 */
public class CRC16Util {

    public static byte[] crcTbit(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                // crc is an int, so bits shifted past bit 15 pile up above it; they never reach
                // the low 16 bits, which are the only ones tested (0x8000) or returned.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // With length 0 the loop never runs, and the result is the start value split into {(byte)
        // 0xFF, (byte) 0xFF}.
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
