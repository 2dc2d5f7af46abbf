/*
 * Runs an XXTEA-style cipher with 52/n + 6 rounds and offers Base64 wrappers for text. encrypt
 * adds the plaintext byte count as an extra trailing int before enciphering. decrypt deciphers and
 * then reads that last int to trim the output. The public int-level encrypt and decrypt change the
 * passed array in place and fill short keys with zero words.
 */
package com.obnotro.freecall.message.security;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TeaUtil {

    private static final int DELTA = 0x9e3779b9;

    /**
     * Gives 52/n + 6 rounds, so a three-word block gets 23.
     */
    private static final int LOOP_TIME = 6;

    private TeaUtil() {
    }

    private static byte[] base64Decode(String str) throws IOException {
        return Base64.decode(str, Base64.DEFAULT);
    }

    private static String base64Encode(byte[] bytes) {
        // Base64.DEFAULT puts line breaks into the encoded text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static String bytesToHexString2(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] decrypt(byte[] bytes, byte[] key) {
        if (bytes.length == 0) {
            return bytes;
        }
        // Ciphertext is packed without an added length word, because its last word holds the
        // length once deciphered. If the stored length is too large, toByteArray returns null.
        return toByteArray(decrypt(toIntArray(bytes, false), toIntArray(key, false)), true);
    }

    public static byte[] decryptWithBase64(String string, byte[] key) throws IOException {
        if (string == null || string.length() == 0) {
            // Null or empty text gives an empty array rather than null.
            return new byte[0];
        }
        return decrypt(base64Decode(string), key);
    }

    public static byte[] encrypt(byte[] bytes, byte[] key) {
        if (bytes.length == 0) {
            return bytes;
        }
        // Example: 7 bytes pack into 2 ints plus a length int of 7, giving 12 ciphertext bytes.
        // Any non-empty input has at least two words, so it is always enciphered.
        return toByteArray(encrypt(toIntArray(bytes, true), toIntArray(key, false)), false);
    }

    public static String encryptWithBase64(byte[] bytes, byte[] key) {
        return base64Encode(encrypt(bytes, key));
    }

    private static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    public static void main(String[] args) {
        System.currentTimeMillis();
        byte[] key = "TEA_KEY_16_BYTES".getBytes();
        byte[] encrypted = encrypt("1234567".getBytes(), key);
        System.out.println(":" + bytesToHexString2(encrypted));
        byte[] decrypted = decrypt(encrypted, key);
        System.out.println(":" + new String(decrypted));
    }

    private static byte toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    public static String encryptWithBase64(String string, byte[] key, String charset) throws UnsupportedEncodingException {
        return base64Encode(encrypt(string.getBytes(charset), key));
    }

    private static byte[] toByteArray(final int[] iSrc, boolean includeLength) {
        int iArrLen = iSrc.length << 2;
        if (includeLength) {
            // The last word carries the byte count from encryption. If that count is larger than
            // the array's total byte size, the method returns null.
            int valid = iSrc[iSrc.length - 1];

            if (valid > iArrLen) {
                return null;
            }
            iArrLen = valid;
        }
        byte[] bRet = new byte[iArrLen];
        for (int i = 0; i < iArrLen; i++) {
            bRet[i] = (byte) (iSrc[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        }
        return bRet;
    }

    private static int[] toIntArray(final byte[] bSrc, boolean includeLength) {
        int iArrLen = ((bSrc.length & 3) == 0 ? (bSrc.length >>> 2) : (bSrc.length >>> 2) + 1);
        int[] iRet;
        if (includeLength) {
            // One extra trailing int receives the unpadded byte count.
            iRet = new int[iArrLen + 1];
            iRet[iArrLen] = bSrc.length;
        } else {
            iRet = new int[iArrLen];
        }
        for (int i = 0, ien = bSrc.length; i < ien; i++) {
            // Packs little-endian, four bytes per int, zero-filled after the last byte.
            iRet[i >>> 2] |= (bSrc[i] & 0xff) << ((i & 3) << 3);
        }
        return iRet;
    }

    private static byte[] base64Decode(byte[] bytes) throws IOException {
        return Base64.decode(bytes, Base64.DEFAULT);
    }


    public static int[] decrypt(int[] v, int[] k) {
        // n is the last index. Arrays with fewer than two words are returned unchanged, so
        // ciphertext of four bytes or less is never deciphered.
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // Missing key words are zero. Key words past the fourth are never read, because the index
        // (p & 3) ^ e stays in 0 to 3.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum, e;
        int DELTA = 0x9e3779b9;
        int q = 52 / (n + 1) + LOOP_TIME;
        // The int multiply wraps. DELTA is odd, so subtracting it q times brings sum back to
        // exactly zero and the loop runs q rounds.
        sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            int p;
            // Words are restored from last to first. Afterwards p is 0 for the step that undoes
            // word 0 against word n.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            sum -= DELTA;
        }
        return v;
    }

    public static byte[] decryptWithBase64(byte[] bytes, byte[] key) throws IOException {
        if (bytes.length == 0) {
            return bytes;
        }
        return decrypt(base64Decode(bytes), key);
    }

    public static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0];
        // Each round adds DELTA to sum before mixing, which matches the start value that decrypt
        // counts down from.
        int q = 52 / (n + 1) + LOOP_TIME, e, sum = 0;
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Uses the next word y and the just-updated previous word z. The wrap-around step
                // below mixes word n with word 0, with p then equal to n.
                v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (z ^ k[p & 3 ^ e]);
                z = v[p];
            }
            y = v[0];
            v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (z ^ k[p & 3 ^ e]);
            z = v[n];
        }
        return v;
    }

}
