/*
 * Runs an XXTEA-style cipher with one extra round on byte payloads. encrypt puts a two-byte
 * big-endian length in front of the data, packs it into little-endian ints, enciphers the words in
 * place and unpacks every word. decrypt reverses these steps and trims the result to the stored
 * length. Both byte methods log the input and output as hex. The key bytes are packed the same way
 * and must give at least four ints.
 */
package com.obnotro.freecall.message.security;

import com.viva.live.up.socket.core.utils.SLog;

public class Tea {

    /**
     * Added to the round sum once per round. Decryption starts from q times this value and counts
     * down to zero.
     */
    private static final int DELTA = 0x9e3779b9;

    /**
     * Rounds added to 52/n, so a two-word block gets 27 rounds.
     */
    private static final int LOOP_TIME = 1;

    /**
     * The key word is chosen by (pos & 3) ^ e, which is always 0 to 3, so key needs four entries.
     * Callers narrow the long result back to int.
     */
    private static long mix(long sum, long y, long z, int pos, long e, int[] key) {
        return (((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4)) ^ ((sum ^ y) + (key[(int) ((pos & 3 ^ e))] ^ z)));
    }

    /**
     * Gives lowercase hex with two digits per byte. Returns null, not an empty string, for null or
     * empty input.
     */
    public static String bytesToHexString2(byte[] src) {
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
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }

        int[] decrypt = decrypt(toIntArray(bytes), toIntArray(key));
        byte[] byteArray = toByteArray(decrypt);
        // The first two deciphered bytes are the big-endian plaintext length that encrypt wrote.
        int valid = (byteArray[0] & 0xff) << 8 | (byteArray[1] & 0xff);
        // Returns null when the stored length is larger than the ciphertext size. Otherwise the
        // zero padding past that length is dropped.
        if (bytes.length < valid) {
            return null;
        }
        byte[] realBytes = new byte[valid];
        for (int i = 0; i < valid; i++) {
            realBytes[i] = byteArray[i + 2];
        }
        SLog.w("tbit decrypt# posDecrypt:" + bytesToHexString2(realBytes) + ",preDecrypt:" + bytesToHexString2(bytes));
        return realBytes;
    }

    public static byte[] encrypt(byte[] bytes, byte[] key) {
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        // Only the low 16 bits of the length are kept, so input lengths must stay below 65536.
        byte[] intToBytes2 = intToBytes2(bytes.length);
        byte[] validBytes = new byte[2 + bytes.length];
        validBytes[0] = intToBytes2[2];
        validBytes[1] = intToBytes2[3];
        for (int i = 0; i < bytes.length; i++) {
            validBytes[i + 2] = bytes[i];
        }

        // Example: 5 input bytes become 7 with the length prefix, pack into 2 ints and come out as
        // 8 enciphered bytes.
        byte[] array = toByteArray(encrypt(toIntArray(validBytes), toIntArray(key)));
        SLog.w("tbit encrypt# preEncrypt:" + bytesToHexString2(bytes) + ",posEncrypt:" + bytesToHexString2(array));
        return array;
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

    /**
     * Decrypts fixed sample data with a sample key, then encrypts and decrypts sample bytes,
     * printing the results as hex.
     */
    public static void main(String[] args) {

        String keyString = "TEA_KEY_16_BYTES";
        byte[] bytes = keyString.getBytes();

        byte[] bytes1 = {-23, -125, -37, -128, 98, -85, 53, 84, 78, -98, -106, 126, -66, 104, 71, 87, 21, 94, -7, 54, 72,
                73, -99, -114, 17, -34, -95, 94, -37, 87, -71, -79, -66, -52, 82, 94, -105, -110, 88, 100, -65, -111,
                -74, 59, 15, -22, -10, 31, 113, -50, 56, -85, 115, -112, 10, 81, -98, 102, 90, -20, -23, -70, 34, -6,
                -48, 122, -4, -86, -24, 73, -26, 15, -55, 26, 77, 47, 104, -63, 38, -122, 54, 102, -13, -100, 32, 115,
                71, 40, 33, -113, 73, -17, -114, -32, 58, 62, -122, 112, 41, -12, -13, 111, -34, -43, -79, 42, -72, 107,
                -119, 6, 30, 14, 95, -102, 81, -126, -70, 122, -127, -73, 57, -40, -40, -107};

        System.out.println(124);

        System.out.println(Tea.bytesToHexString2(bytes1));

        byte[] bytes2 = Tea.decrypt(bytes1, bytes);

        System.out.println(bytes2.length);

        System.out.println(Tea.bytesToHexString2(bytes2));

        System.out.println(new String(bytes2));

        int[] icry = Tea.toIntArray(Tea.hexStringToByte("4e6dc2098774b8db60ee19870925073a9dfa030aad67644c3e519b865b348c9797a5eaf7f86bb440d5182c74fb4708d69640485ceea987558524434c8c37fa80221c14ec97a81a9b4307c2133fd0a8b8286fe6c746c1a4e6321abb4a1e66038853548efd3bc30831dbf66d60"));

        int[] encryptData = Tea.decrypt(icry, Tea.toIntArray(bytes));

        byte[] bytes3 = Tea.toByteArray(encryptData);

        System.out.println(Tea.bytesToHexString2(bytes3));

        byte[] biytes4 = Tea.encrypt(new byte[]{0x13, 0x57, (byte) 0x90, 0x24, 0x6f, 0x3f, (byte) 0xf3, 0x63, 0x1d, 0x0, 0x46, 0x0, 0x40, 0x12, 0x34, 0x19, (byte) 0x95, 0x6f, 0x13, 0x57, (byte) 0x90, 0x24, 0x68, 0x11, 0x22, 0xf, 0x0, 0x0, 0x54, 0x42, 0x49, 0x54, 0x0, 0x0, 0x0, 0x0, 0x4e, 0x53, 0x5f, 0x54, 0x42, 0x49, 0x54, 0x5f, 0x57, 0x41, 0x2d, 0x32, 0x30, 0x36, 0x5f, 0x52, 0x2e, 0x36, 0x32, 0x2e, 0x30, 0x2e, 0x30, 0x5f, 0x30, 0x33, 0x2d, 0x30, 0x37, 0x2d, 0x32, 0x30, 0x31, 0x37, 0x20, 0x31, 0x31, 0x3a, 0x33, 0x36, 0x3a, 0x31, 0x33, 0x20, 0x26, 0x54, 0x36, 0x35, 0x30, 0x5f, 0x47, 0x2e, 0x43, 0x2e, 0x36, 0x35, 0x33, 0x31, 0x44, 0x41, 0x5f, 0x57, 0x5f, 0x55, 0x42, 0x4c, 0x4f, 0x58, 0x5f, 0x42, 0x4c, 0x45}, bytes);
        System.out.println(Tea.bytesToHexString2(biytes4));

        System.out.println(Tea.bytesToHexString2(Tea.decrypt(biytes4, bytes)));
    }

    private static byte toByte(char c) {
        // Maps a hex digit to 0 to 15 by its position in the uppercase digit string.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    private static byte[] toByteArray(final int[] iSrc) {
        // Unpacks each int low byte first, so the output is always four times the word count.
        int iArrLen = iSrc.length << 2;
        byte[] bRet = new byte[iArrLen];
        for (int i = 0; i < iArrLen; i++) {
            bRet[i] = (byte) (iSrc[i >>> 2] >>> ((i & 3) << 3) & 0xff);
        }
        return bRet;
    }

    private static int[] toIntArray(final byte[] bSrc) {
        // Rounds up to whole words, leaving the unused high bytes of the last word zero. For
        // example, 7 bytes give 2 ints.
        int iArrLen = ((bSrc.length & 3) == 0 ? (bSrc.length >>> 2) : (bSrc.length >>> 2) + 1);
        int[] iRet = new int[iArrLen];
        for (int i = 0, ien = bSrc.length; i < ien; i++) {
            iRet[i >>> 2] |= (bSrc[i] & 0xff) << ((i & 3) << 3);
        }
        return iRet;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length;
        if (n < 1) {
            return v;
        }
        int q = 52 / n + LOOP_TIME;
        // ret is the same array as v, so the caller's array is overwritten with the result.
        int[] ret = v;
        // sum wraps in int arithmetic. Because DELTA is odd, sum reaches zero only after exactly q
        // subtractions, so the loop runs as many rounds as encrypt.
        int z = ret[n - 1], y = ret[0], sum = q * DELTA, e, p;
        while (sum != 0) {
            e = (sum >> 2) & 3;
            // Words are undone from last to first. After the loop p is 0, which the wrap-around
            // step on word 0 then uses.
            for (p = n - 1; p > 0; --p) {
                z = ret[p - 1];
                y = (int) (ret[p] - mix(sum, y, z, p, e, k));
                ret[p] = y;
            }
            z = ret[n - 1];
            y = (int) (ret[0] - mix(sum, y, z, p, e, k));
            ret[0] = y;
            sum -= DELTA;
        }
        return ret;
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length;
        if (n < 1) {
            return v;
        }
        int[] ret = v;
        int p, q = 52 / n + LOOP_TIME, e, sum = 0, y = ret[0], z = ret[n - 1];
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >> 2) & 3;
            // Each word is mixed with its successor y and its freshly updated predecessor z. The
            // final step mixes the last word with word 0, with p then equal to n - 1.
            for (p = 0; p < n - 1; ++p) {
                y = ret[p + 1];
                z = ret[p] += mix(sum, y, z, p, e, k);
            }
            y = ret[0];
            z = ret[n - 1] += mix(sum, y, z, p, e, k);
        }
        return ret;
    }


    private static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

}
