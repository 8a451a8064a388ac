package com.lanriza.plugin_xy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cq.xy";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.0.1376";
  public static final int VERSION_CODE = 20231027;
}
