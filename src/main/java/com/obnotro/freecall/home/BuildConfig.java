package com.obnotro.freecall.home;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obnotro.freecall.home";
  public static final String BUILD_TYPE = "release";
  public static final int VERSIONTYPE = 1;

  public static final boolean IS_QA = false;
}
