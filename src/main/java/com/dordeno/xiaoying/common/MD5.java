package com.dordeno.xiaoying.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a string as lowercase hex. */
public class MD5 {
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
