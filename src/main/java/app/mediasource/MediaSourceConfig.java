/*
 * Compile-time constants naming the package and a release build with debug off.
 */
package app.mediasource;

public final class MediaSourceConfig {
    public static final String APP_PACKAGE = "com.dordeno.mobile.platform.mediasource";
    public static final String BUILD_VARIANT = "release";
    public static final boolean IS_DEBUG = false;
}
