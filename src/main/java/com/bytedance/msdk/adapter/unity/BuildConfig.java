package com.bytedance.msdk.adapter.unity;

/**
 * Defines the package constants (version, build_type, debug switch).
 */
public final class BuildConfig {
    /**
     * The current package name
     */
    public static final String PACKAGE_NAME = "com.bytedance.msdk.adapter.unity";
    /**
     * Current build type
     */
    public static final String BUILD_TYPE = "release";
    /**
     * The current package SDK version number
     */
    public static final String SDK_VERSION = "4.3.0.16";
    /**
     * Debug switch
     */
    public static final boolean DEBUG = false;
}
