/*
 * Holds fixed package name, build type and debug flag constants.
 */
package app.activity;

public final class AppConfig {
  public static final String PACKAGE_NAME = "com.app.activitylib";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_DEBUG = false;


}
