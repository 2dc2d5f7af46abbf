/*
 * Computes MD5 digests and renders bytes as uppercase hex, two characters per byte, with an
 * optional separator between bytes.
 */
package com.dordeno.xiaoying.common;

import java.security.MessageDigest;

public class MD5 {
    /**
     * The index is the nibble value from 0 to 15, so each nibble maps straight to its character.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Uppercase hex MD5 of key in the platform default charset, e.g. "abc" gives 32 chars
     * "900150983CD24FB0..."; returns null on any failure, including a null key.
     */
    public static String md5(String key) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] inputB = key.getBytes();
            md.update(inputB, 0, inputB.length);

            byte[] digest = md.digest();

            // A null separator writes the bytes back to back.
            return MD5.toHexString(digest, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The separator goes only between bytes, e.g. {0x0A,0xFF} with ":" gives "0A:FF". An empty
     * array throws, because the last-byte step reads index -1.
     */
    public static String toHexString(byte[] bytes, String separator) {
        // Sized for two characters per byte; a separator only makes the builder grow past that.
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        int i;
        // Stops one byte short so no separator follows the last byte; i is declared outside the
        // loop so the final step can reuse it.
        for (i = 0; i < bytes.length - 1; ++i) {
            // High nibble first: 0xAB masks to 0xA0, shifts to 10 and gives 'A', then the low
            // nibble 11 gives 'B'.
            hexString.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]).append(HEX_DIGITS[bytes[i] & 15]);
            if (separator != null) {
                hexString.append(separator);
            }
        }

        // After the loop i is bytes.length - 1, so for a 16-byte digest the loop writes 15 bytes
        // and this line writes byte 15.
        hexString.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]).append(HEX_DIGITS[bytes[i] & 15]);
        return hexString.toString();
    }


}
