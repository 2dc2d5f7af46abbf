/*
 * Loading vidsign-lib in the static block runs once, before the native getReqSign can be called.
 */
package com.lorlavia.sign;

public class LorlaViaSign {

    static {
        System.loadLibrary("vidsign-lib");
    }

    public native String getReqSign(String appKey, String appVersion, String vcc, String sysVersion, String brand);
}
