/*
 * Fixed build constants for the tracking library: package name, release build type and debug off.
 */
package lib.tracking;

public final class TrackingBuildConfig {
    public static final String LIBRARY_PACKAGE = "com.synoza.tracking";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_DEBUG = false;
}
