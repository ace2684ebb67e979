/*
 * Starts an activity by its class, copying the optional extras onto the intent.
 */
package com.ixnevel.h5.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开页面
 */
public class ActivityUtil {

    /**
     * @param bundle 附带的参数，可为 null
     */
    public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        // A null activity is skipped silently, since the Intent needs it as its context.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            // putExtras copies the bundle's entries into the intent.
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
