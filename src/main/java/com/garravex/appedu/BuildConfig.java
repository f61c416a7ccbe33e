package com.garravex.appedu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garravex.appedu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbaoMarket";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "4.0.3";
  public static final int BUILD_GRADLE_STATUS = 2;
  public static final String BUILD_PACKAGE_URL = "http://m.extend.edu-app.example/package-course/page/view?course-id=%s&mobile=android";
  public static final String BUILD_PACKAGE_DEV_URL = "http://m.extend.dev.edu-app.example/package-course/page/view?course-id=%s&mobile=android";
}
