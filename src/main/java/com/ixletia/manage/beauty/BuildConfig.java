package com.ixletia.manage.beauty;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixletia.manage.beauty";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.2";
  public static final int VERSION_CODE = 2;
}
