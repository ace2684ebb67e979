/*
 * Builds H5 page URLs from AppConfigs.H5_URL. The field is read on each call, so a later base-info
 * update is picked up.
 */
package com.ixnevel.h5.utils;

import com.ixnevel.corelib.core.AppConfigs;

/**
 * H5页面地址：App基本信息的H5地址（AppConfigs.H5_URL，以"/#"结尾）加页面路由
 */
public class H5PathUtils {

    /**
     * 作业
     */
    public static String h5Homework() {
        return AppConfigs.H5_URL + "/homework";
    }

    /**
     * 练习
     */
    public static String h5Practice() {
        return AppConfigs.H5_URL + "/practice";
    }

    /**
     * 作业完成页
     *
     * @param type 完成类型
     */
    public static String h5Complete(int type) {
        // For example, type 2 gives H5_URL + "/homework/complete?type=2".
        return AppConfigs.H5_URL + "/homework/complete?type=" + type;
    }
}
