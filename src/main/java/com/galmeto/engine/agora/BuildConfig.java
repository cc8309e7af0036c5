package com.galmeto.engine.agora;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galmeto.engine.agora";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.100.70-SNAPSHOT";
  public static final String BUILD_TIME = "2026-09-09 10:54:55";
}
