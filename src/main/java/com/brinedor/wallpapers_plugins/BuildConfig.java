package com.brinedor.wallpapers_plugins;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brinedor.wallpapers.plugin10006";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "plugin10006";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG_LOG = false;
}
