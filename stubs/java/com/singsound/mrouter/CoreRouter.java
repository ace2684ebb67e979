package com.singsound.mrouter;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.singsound.mrouter.callback.RouterNavCallback;

/**
 * Plain stand-in for the SingSound module router. No SingSound route (pay centre, mock-exam
 * screens, login) is registered here, so every navigation reports onLost to its callback, and
 * the callers take their "not installed" paths. The pay route thus never opens: unpaid.
 */
public class CoreRouter {

    private static final CoreRouter INSTANCE = new CoreRouter();

    public static CoreRouter getInstance() {
        return INSTANCE;
    }

    public void payActivityVipCenter(Context context, RouterNavCallback callback) {
        lost("/pay/vip_center", callback);
    }

    public void mockExamActivityAnswerHome(Context context, String paperId, String taskId,
                                           String examName, boolean isH5, RouterNavCallback callback) {
        lost("/mockexam/answer_home", callback);
    }

    public void mockExamActivitySchoolReport(Context context, String resultId, boolean isH5,
                                             RouterNavCallback callback) {
        lost("/mockexam/school_report", callback);
    }

    public void loginActivityLogin() {
        lost("/login/login", null);
    }

    private static void lost(String path, RouterNavCallback callback) {
        Log.w("CoreRouter", "no route here: " + path);
        if (callback != null) {
            callback.onLost(new Postcard(path, path.substring(1, path.indexOf('/', 1))));
        }
    }
}
