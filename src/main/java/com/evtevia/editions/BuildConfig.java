package com.evtevia.editions;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.evtevia.editions";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 516670;
  public static final String VERSION_NAME = "3.24.0";
}
