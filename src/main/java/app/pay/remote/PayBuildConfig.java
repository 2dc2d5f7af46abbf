/*
 * Fixed build constants: application id, release build type, debug disabled.
 */
package app.pay.remote;

/**
 * auto Build
 */
public final class PayBuildConfig {

    public static final String APPLICATION_ID = "com.pelvobex.pay";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

}
