package com.norvitor.mobile.oaid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.norvitor.mobile.oaid";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "oaid_1_0_25";
}
