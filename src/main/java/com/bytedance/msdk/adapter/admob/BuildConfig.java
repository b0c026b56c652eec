package com.bytedance.msdk.adapter.admob;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.bytedance.msdk.adapter.admob";
    public static final String SDK_VERSION_FULL = "17.2.0.48";
    public static final String SDK_VERSION = "17.2.0";
}
