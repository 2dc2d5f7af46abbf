package com.obnotro.app.room;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_QA = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obnotro.app.room";
  public static final String BUILD_TYPE = "release";
}
