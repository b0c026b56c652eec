package com.bytedance.msdk.adapter.klevin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.msdk.adapter.klevin";
  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.11.0.3.10";
}
