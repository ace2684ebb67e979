package com.ixnevel.corelib.core;

/**
 * 服务地址：由AppConfigHelper.updateAppInfo从保存的基本信息中填入。
 */
public class AppConfigs {
    /**
     * 原生接口地址（v1）
     */
    public static String NATIVE_URL;
    /**
     * 原生接口地址（v2）
     */
    public static String NATIVE_URL2;
    /**
     * H5页面地址，以"/#"结尾
     */
    public static String H5_URL;
}
