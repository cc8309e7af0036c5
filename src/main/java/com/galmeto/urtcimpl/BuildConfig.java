package com.galmeto.urtcimpl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galmeto.urtcimpl";
  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.galmeto.urtcimpl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.100.17.d705b79";
  public static final String shhuawei = "";
  public static final String mghuawei = "";
  public static final String zbunicom = "";
  public static final String qdtelcom = "";
  public static final String xjphuawei = "";
  public static final String shhw = "";
  public static final String gzhuawei = "";
  public static final String nbmobile = "";
  public static final String flkfali = "";
  public static final String BUILD_TIME = "2022-11-08 14:59:46";
}
