package com.galmeto.engine.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galmeto.engine.push";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024-01-22 11:06:24";
}
