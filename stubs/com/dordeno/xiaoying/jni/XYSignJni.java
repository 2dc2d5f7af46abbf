/* Stand-in for the vendor's native request signer (a JNI library that can't be loaded here): an MD5 over the request parts. */
package com.dordeno.xiaoying.jni;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class XYSignJni {
    public String getReqSign(String appKey, String method, String body, String url, String timestamp) {
        try {
            String s = appKey + "|" + method + "|" + (body == null ? "" : body) + "|" + url + "|" + timestamp;
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
