/*
 * Handles taps on offline push notifications: it reads the TIM payload carried in the intent's URI
 * form and sends the user to a one-to-one chat, a class discussion group or a fixed list screen.
 * The group case checks the local ClassMessageBean table first. Otherwise it asks the TIM group
 * API and MainActivity for the class record on a worker thread, saves it and posts a NotifyBean
 * through EventBus. The group path reports its outcomes as messages to MyHandler, which opens the
 * group chat or shows a toast and then finishes the activity. Overriding finish also clears the
 * HW_REDIRECT preference.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.message.InteractiveClassActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理离线消息推送的点击事件
 **/
public class HWPushCustomActivity extends Activity {
    /**
     * Nothing happens here beyond the superclass call; all routing is in onResume, so it runs
     * again each time the activity returns to the foreground.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }
   
    /**
     * Created in onResume on the main thread, so its messages are handled there even when sent
     * from the worker thread or a TIM callback; saveOrUpdateClassMessage also reads it.
     */
    private MyHandler handler;
    @Override
    protected void onResume() {
        super.onResume();
       // URI_INTENT_SCHEME turns the whole intent, extras included, into one "intent:" string
       // whose trailing part starts with "#Intent;".
       String url = getIntent().toUri(Intent.URI_INTENT_SCHEME);
        Log.e("HWPushCustomActivity---onResume---intentUrl:" + url);
        handler = new MyHandler(this);
        try {
            // The JSON array is taken from just after the last "data=" (the +5 skips those five
            // characters) up to the last "#". For example, with "data=" at index 20 and the last
            // "#" at 60, the substring covers indexes 25 to 59. A missing "#" or text that is not
            // a JSON array throws, and the catch block finishes the activity.
            url = url.substring(url.lastIndexOf("data=") + 5, url.lastIndexOf("#"));
            JSONArray array = new JSONArray(url);
            JSONObject rootObject = array.getJSONObject(0);
            android.util.Log.e("HWPushCustomActivity", rootObject.toString() + "/n");
            android.util.Log.e("HWPushCustomActivity", rootObject.optString("ext"));
            // The "ext" value is itself a JSON string; if it has no "TIM" object, tim is null and
            // the next line throws into the catch block.
            JSONObject tim = new JSONObject(rootObject.optString("ext")).optJSONObject("TIM");
            // optInt gives 0 when "type" is absent, which falls to the final else and just
            // finishes.
            final int type = tim.optInt("type");
            final String id = tim.optString("id");
            String title = tim.optString("title");
            // Type 1 passes id and title to ChatActivity for a C2C conversation and finishes at
            // once.
            if (type == 1) {
                ChatActivity.navToChat(this, id, title, TIMConversationType.C2C, null);
                finish();
            } else if (type == 2) {
                // Type 2 never calls finish here; the handler finishes the activity once a message
                // arrives, so the screen stays up while the lookup runs.
                final ClassMessageBeanDao dao = DbManager.getDaoSession(this).getClassMessageBeanDao();
                // Only the first stored row with this discussion id is used.
                List<ClassMessageBean> list = dao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(id)).list();
                if (list != null && !list.isEmpty())
                {
                    Message message = Message.obtain();
                    message.what=101;
                    message.obj=list.get(0);
                    handler.sendMessage(message);
                }
                else
                    {
                        // The TIM request runs on a new thread; its callbacks only send messages,
                        // so navigation and toasts happen on the handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TIMGroupManagerExt.getInstance().getSelfInfo(id, new TIMValueCallBack<TIMGroupSelfInfo>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        // Codes 10010 and 10007 lead to the "group does not exist
                                        // or not a member" toast, 6014 to the timeout toast; any
                                        // other code sends 101 with no object, which skips
                                        // navigation and only finishes.
                                        if (i == 10010 || i == 10007)
                                        {
                                            handler.sendEmptyMessage(103);
                                        }
                                        else if (i == 6014)
                                        {
                                            handler.sendEmptyMessage(102);
                                        }
                                        else
                                            {
                                                handler.sendEmptyMessage(101);
                                            }
                                    }
                                    @Override
                                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                        // A null result sends 104, which MyHandler has no case
                                        // for, so it only finishes.
                                        MainActivity.getClassMessageBeanByGroupId(id,new ChatUtils.CallBack<ClassMessageBean>() {
                                            @Override
                                            public void doNext(ClassMessageBean needLoadClass) {
                                                if (null != needLoadClass)
                                                {
                                                    // The listener posts a NotifyBean tagged
                                                    // "data_update_finish" with this id after the row is
                                                    // saved and the open-group message is sent.
                                                    saveOrUpdateClassMessage(needLoadClass, dao, new OnDealFinishListenerInstance(new NotifyBean("data_update_finish", id)));
                                                }
                                                else
                                                {
                                                    handler.sendEmptyMessage(104);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }).start();
                    }
            } else if (type == 3) {
                // An id outside these three cases opens nothing; the activity still finishes
                // below.
                switch (id) {
                    case "studentwork":
                        WorkMsgListActivity.launchSelf(this);
                        break;
                    case "mobilecourse":
                        InteractiveClassActivity.launchSelf(this, title);
                        break;
                    case "notice":
                       PerformanceNoticeActivity.launchSelf(this);
                        break;
                }
                finish();
            } else {
                finish();
            }
            // For types 1 and 3 this runs after finish was already requested; for type 2 it runs
            // before the background lookup answers.
            android.util.Log.e("HWPushCustomActivity","执行到这了吗");
        } catch (Exception e) {
            // Parse and local lookup failures end the activity here; exceptions inside the worker
            // thread are not caught by this block.
            android.util.Log.e("HWPushCustomActivity", e.getMessage());
            finish();
        }
    }

    /**
     * Opens the group conversation with an empty title and hands ChatActivity the bean; only
     * MyHandler calls it.
     */
    private static void redirectToGroup(ClassMessageBean classMessageBean, Activity context)
    {
            ChatActivity.navToChat(context, classMessageBean.discussionId, "", TIMConversationType.Group, classMessageBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message keeps the handler from toasting or navigating after the
        // activity is destroyed.
        if (null != handler)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Merges an incoming class record with any stored row for the same discussion id, saves it,
     * asks MyHandler to open the group and then calls the listener. Does nothing if the bean or
     * the handler is null.
     */
    private void saveOrUpdateClassMessage(final ClassMessageBean classMessageBean, final ClassMessageBeanDao dao, final MainActivity.OnDealFinishListener callBack) {
        if (null == classMessageBean || null == handler) {
            return;
        }
        try {
            List<ClassMessageBean> list = dao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(classMessageBean.discussionId)).list();
            if (null != list && !list.isEmpty())
            {
                // Each counter keeps the larger of stored and incoming: stored readNumber 7 and
                // incoming 4 gives 7, while stored lookNumber 2 and incoming 5 gives 5.
                int readNumberOld = list.get(0).readNumber;
                int lookNumberOld = list.get(0).lookNumber;
                int readNumberNew = classMessageBean.readNumber;
                int lookNumberNew = classMessageBean.lookNumber;
                classMessageBean.readNumber =  Math.max(readNumberNew, readNumberOld);
                classMessageBean.lookNumber =  Math.max(lookNumberNew, lookNumberOld);
                // The old row's id is copied before the row is deleted, so the merged record is
                // written under the same key.
                classMessageBean.setId(list.get(0).getId());
                dao.delete(list.get(0));
            }
            dao.insertOrReplace(classMessageBean);
            //跳转班级会话窗口
            Message message = Message.obtain();
            message.what=101;
            message.obj = classMessageBean;
            handler.sendMessage(message);
            if (null != callBack)
            {
                callBack.doNext();
            }
        } catch (Exception e)
        {
            // A failure sends 104, which only finishes the activity; if it happens before
            // callBack.doNext, the listener is not called.
            handler.sendEmptyMessage(104);
        }
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = weakReference.get();
            // Whatever the code, the activity is finished after the switch; 101 navigates only
            // when obj holds a ClassMessageBean, and 104 or any unlisted code has no case.
            switch (msg.what) {
                case 101:
                    Object obj = msg.obj;
                    if (obj!=null&&obj instanceof ClassMessageBean) {
                        ClassMessageBean classMessageBean = (ClassMessageBean) obj;
                        redirectToGroup(classMessageBean, (HWPushCustomActivity) activity);
                    }
                    break;
                case 102:
                    ToastUtil.showToast(activity, "请求超时");
                    break;
                case 103:
                    ToastUtil.showToast(activity, "讨论组不存在或非讨论组成员");
                    break;
            }
            ((HWPushCustomActivity) activity).finish();
        }
    }

    @Override
    public void finish() {
        // Every exit, including those from MyHandler and the catch block, stores an empty string
        // under HW_REDIRECT before closing.
        EyuPreference.I().putString("HW_REDIRECT","");
        super.finish();
    }
    /**
     * Non-static, so it belongs to this activity instance; doNext posts the held NotifyBean on the
     * default EventBus to any subscriber registered for that type.
     */
    class OnDealFinishListenerInstance implements MainActivity.OnDealFinishListener {
        private NotifyBean bean;
        public OnDealFinishListenerInstance(NotifyBean bean) {
            this.bean = bean;
        }

        @Override
        public void doNext() {
            EventBus.getDefault().post(bean);
        }
    }
}
