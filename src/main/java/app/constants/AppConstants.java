/*
 * Holds fixed build values: the library package name, the build type string, and a debug flag that
 * is switched off.
 */
package app.constants;

/**
 * Utilcode项目生成的构建常量
 * 1、 LIBRARY_PACKAGE_NAME
 * 2、 BUILD_TYPE
 * 3、 DEBUG
 */

public final class AppConstants {

    public static final String LIBRARY_PACKAGE_NAME = "com.blankj.utilcode";
    public static final String BUILD_TYPE = "release";

    // debug flag
    public static final boolean DEBUG = false;
}
