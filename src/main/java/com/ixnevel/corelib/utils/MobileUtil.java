/*
 * Reads the host app's package name and version name through the Application held by BuildConfigs.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.singsound.mrouter.core.BuildConfigs;

/**
 * 应用信息：包名、版本名（取自宿主的Application）
 */
public class MobileUtil {

    public static String getPackageName() {
        return BuildConfigs.getInstance().getApplication().getPackageName();
    }

    /**
     * 版本名，取不到时为 ""
     */
    public static String getAppVersionName() {
        Application app = BuildConfigs.getInstance().getApplication();
        try {
            // Flag 0 asks for no extra package data. versionName can be null when none is
            // declared, so both a null name and a missing package give "".
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
