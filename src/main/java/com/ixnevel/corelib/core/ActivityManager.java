/*
 * Keeps the open activities in a list behind one singleton, with every method synchronized on it,
 * so it can finish all of them or every one of a given class.
 */
package com.ixnevel.corelib.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面（BaseActivity在setContentView时加入，onDestroy时移除）。
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public synchronized void exitAllActivity() {
        // It loops over a copy, so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    /**
     * 关闭某一类界面
     */
    public synchronized void removeTargetActivity(Class<? extends Activity> target) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // The match is on the exact class, so subclasses of target stay open.
            if (activity.getClass() == target) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }
}
