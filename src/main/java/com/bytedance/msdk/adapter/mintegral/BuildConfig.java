package com.bytedance.msdk.adapter.mintegral;

/**
 * 构建配置类
 */
public final class BuildConfig {

    /** 是否为调试模式 */
    public static final boolean DEBUG = false;

    /** 包名 */
    public static final String PACKAGE_NAME = "com.bytedance.msdk.adapter.mintegral";

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 版本名称 */
    public static final String VERSION_NAME = "16.4.47.3";

}
