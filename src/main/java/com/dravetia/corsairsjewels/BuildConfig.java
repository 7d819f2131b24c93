package com.dravetia.corsairsjewels;

// Wrapper for environment shared by app and library code for this build.

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dravetia.corsairsjewels";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.12";
}
