package com.e.d2d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.number.draw.dot.to.dot.coloring";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dot2dot";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "1.6.5";
  public static final String SDKX_PLUGIN_VERSION = "1.30.24";
}
