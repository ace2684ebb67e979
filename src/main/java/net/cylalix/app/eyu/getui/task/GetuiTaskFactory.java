package net.cylalix.app.eyu.getui.task;

import android.content.Context;

/**
 * Gives the handler of a pushed message by its category. Every category the push services send
 * (80, 84, 90, 130, ...) is a school-platform ("智慧校园") message, handled by GeTuiZhxyMsgTask.
 */
public class GetuiTaskFactory {

    public static GeTuiTask parseFrom(Context context, int category) {
        return new GeTuiZhxyMsgTask(context);
    }
}
