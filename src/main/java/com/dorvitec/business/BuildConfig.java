package com.dorvitec.business;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorvitec.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String libraryVersion = "6.2.5.5-oversea.202303062109-love_fantasy-no_mediation-adjust-target_31_revenue";

  // Fields from default config.
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.0";
  @Deprecated
  public static final String APPLICATION_ID = "com.dorvitec.business";
}
