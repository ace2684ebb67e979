/*
 * Handles a tap on a push notification. On resume it pulls a JSON payload out of the launching
 * intent and opens a screen chosen by category and by whether MainActivity or LoginNewActivity is
 * running. If no stored Message has the payload's msgid, it hands the payload to the task
 * GetuiTaskFactory picks for that category. When the payload is not full, it first fetches the
 * message from the server. The activity finishes in every case, before any server reply arrives.
 */
package net.cylalix.app.eyu.getui.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.EmptyUtils;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.message.ExcitingActivityActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.message.ZhxyActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 信鸽推送系统消息的跳转Activity
 */

public class XgPushRedirectActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();

        String data = "";
        try {
            // Flag 1 is Intent.URI_INTENT_SCHEME, which writes the intent and its extras as one
            // string; the payload is searched for in that text.
            data = getIntent().toUri(1);
            if (EmptyUtils.isEmpty(data)) return;
            if (data.indexOf("data=") == -1) return;

            // Takes the text between the last "data=" and the last "#". If the "#" comes before
            // it, substring throws, the catch prints the error, and the activity still finishes.
            data = data.substring(data.lastIndexOf("data=") + 5, data.lastIndexOf("#"));

            JSONObject object = new JSONObject(data);
            int category = object.optInt("category");
            // Both checks are computed once and used by every case below.
            boolean mainLaunch = isExistMainActivity(MainActivity.class);
            boolean loginLaunch = isExistMainActivity(LoginNewActivity.class);

            switch (category) {
                // If neither screen is running, LaunchActivity starts. The target screen opens
                // only when MainActivity is running, so with only the login screen up, nothing new
                // opens.
                case 80:// 综合消息

                    if (!mainLaunch && !loginLaunch)//判断是否在登陆界面或者主界面是否有Activity
                        startActivity(new Intent(XgPushRedirectActivity.this, LaunchActivity.class));

                    if (mainLaunch)
                        startActivity(new Intent(XgPushRedirectActivity.this, ZhxyActivity.class));

                    break;

                case 84:// 消息中心消息
                    if (!mainLaunch && !loginLaunch)
                        startActivity(new Intent(XgPushRedirectActivity.this, LaunchActivity.class));

                    if (mainLaunch)
                        startActivity(new Intent(XgPushRedirectActivity.this, NotifyCenterActivity.class));
                    break;

                // For this category only LaunchActivity can be started; there is no target screen.
                case 90:
                    if (!mainLaunch && !loginLaunch)
                        startActivity(new Intent(XgPushRedirectActivity.this, LaunchActivity.class));
                    break;

                case 130://系统消息
                    if (!mainLaunch && !loginLaunch)
                        startActivity(new Intent(XgPushRedirectActivity.this, LaunchActivity.class));
                    if (mainLaunch) {
                        JSONObject sysJS = object.optJSONObject("system");
                        int type = sysJS.optInt("type");
                        // Only system type 23 goes to ExcitingActivityActivity; every other type,
                        // including a missing one (0), goes to ReplyNofityActivity.
                        if (type == 23)
                            startActivity(new Intent(XgPushRedirectActivity.this, ExcitingActivityActivity.class));
                        else
                            startActivity(new Intent(XgPushRedirectActivity.this, ReplyNofityActivity.class));
                    }
                    break;

                // Other categories open nothing but still go through the storage step below.
                default:

                    break;
            }

            // 消息已在本地存在时不再处理
            String msgid = object.optString("msgid");
            // Messages are skipped by msgid alone, whatever their type, unlike the type-plus-msgId
            // check in GeTuiZhxyMsgTask.
            if (EmptyUtils.isEmpty(msgid))
                return;
            QueryBuilder<Message> message_qb = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder();
            message_qb.where(MessageDao.Properties.MsgId.eq(msgid));
            List<Message> list = message_qb.build().list();
            if (list != null && !list.isEmpty()) return;

            int isfull = object.optInt("isFull");
            // With isFull 1 the intent payload itself is parsed; any other value, including a
            // missing key, causes a server fetch by msgid.
            if (isfull == 1) {
                GeTuiTask task = GetuiTaskFactory.parseFrom(this, category);
                task.parseMsg(data);
            } else {
                if (EmptyUtils.isEmpty(msgid))
                    return;
                Map<String, Object> map = new HashMap<>();
                map.put("msgid", msgid);

                // The request runs on the io scheduler and the reply is handled on the main
                // thread.
                HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN)
                        .getMsg(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject object = new JSONObject(rsp);
                                    String code = object.optString("result");
                                    // Only a result code of "000000" is handled, and the whole
                                    // response body is passed to parseMsg, not just one field.
                                    if ("000000".equals(code)) {
                                        GeTuiTask task = GetuiTaskFactory.parseFrom(XgPushRedirectActivity.this, category);
                                        task.parseMsg(rsp);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the activity closes after a return, an exception, or while a server
            // request is still pending.
            finish();
        }
    }

    /**
     * Returns true only when the activity resolves and is the base activity of one of the first 10
     * running tasks. An instance that is open but not at the root of a task is not counted. On
     * newer Android versions getRunningTasks lists only the caller's own tasks.
     */
    private boolean isExistMainActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取从栈顶开始往下查找的10个任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
