package com.singsound.mrouter;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.SchoolReportActivity;
import com.singsound.mrouter.callback.RouterNavCallback;

/**
 * Plain stand-in for the SingSound module router. Its two mock-exam routes open the project's own
 * screens (answer home: AnswerHomeActivity; school report: SchoolReportActivity) and report
 * onFound and onArrival to the callback. The pay centre and login routes are not registered here:
 * they report onLost, and the callers take their "not installed" paths. The pay route thus never
 * opens: unpaid.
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
        AnswerHomeActivity.startActivity(context, paperId, taskId, examName, isH5);
        arrived("/mockexam/answer_home", callback);
    }

    public void mockExamActivitySchoolReport(Context context, String resultId, boolean isH5,
                                             RouterNavCallback callback) {
        SchoolReportActivity.startActivity(context, resultId);
        arrived("/mockexam/school_report", callback);
    }

    public void loginActivityLogin() {
        lost("/login/login", null);
    }

    private static void arrived(String path, RouterNavCallback callback) {
        if (callback != null) {
            Postcard postcard = postcard(path);
            callback.onFound(postcard);
            callback.onArrival(postcard);
        }
    }

    private static Postcard postcard(String path) {
        return new Postcard(path, path.substring(1, path.indexOf('/', 1)));
    }

    private static void lost(String path, RouterNavCallback callback) {
        Log.w("CoreRouter", "no route here: " + path);
        if (callback != null) {
            callback.onLost(postcard(path));
        }
    }
}
