/*
 * Compile-time constants: debug switched off, a release build type, and a package name.
 */
package app.core.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.obnotro.service";
    public static final String BUILD_TYPE = "release";
}
