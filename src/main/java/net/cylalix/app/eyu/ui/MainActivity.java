package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassFragment;
import net.cylalix.app.eyu.ui.gateway.GatewayFragment2;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;

import com.google.gson.Gson;

import java.util.HashMap;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.tim.timApp.ui.MessageNewFragment;

/**
 * The main screen: the host of the app's tabs, under a title with the signed-in user's name. The
 * bottom bar switches the tab shown.
 */
public class MainActivity extends BaseActivity {
	/** The discussion id of the marker row kept in the discussion table; never listed. */
	public static final String DB_FLAG = "db_flag";

	/** Told when a stored discussion has been saved or updated. */
	public interface OnDealFinishListener {
		void doNext();
	}

	/** Asks the server for one discussion; the callback gets it, or null, on the main thread. */
	public static void getClassMessageBeanByGroupId(final String groupId, final ChatUtils.CallBack<ClassMessageBean> callBack) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("discussionId", groupId);
		HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getDiscussionList(map)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>() {
					@Override
					public void doOnNext(ResponseBody body) {
						ClassMessageBean bean = null;
						try {
							JSONArray data = new JSONObject(body.string()).optJSONArray("data");
							if (data != null && data.length() > 0) {
								bean = new Gson().fromJson(data.getJSONObject(0).toString(), ClassMessageBean.class);
							}
						} catch (Exception e) {
							bean = null;
						}
						callBack.doNext(bean);
					}

					@Override
					public void onError(Throwable t) {
						callBack.doNext(null);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		JyUser user = EyuApplication.I.getJyUser();
		if (user != null) {
			((TextView) findViewById(R.id.tv_main_title)).setText(user.getName());
			loginIm();
			openSharedFile();
		}
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});
		tabs.check(R.id.tab_home);
	}

	/** A file shared into the app from another (kept by LaunchActivity) goes to the recipient chooser, once. */
	private void openSharedFile() {
		String shared = EyuPreference.I().getString("shared_image_path", "");
		if (!TextUtils.isEmpty(shared)) {
			EyuPreference.I().putString("shared_image_path", "");
			startActivity(new Intent(this, ChooseContactActivity.class).putExtra("imageUri", shared));
		}
	}

	/** The tab shown: RadioGroup.check tells the same change twice, and a tab is built once. */
	private int shownTab;

	private void showTab(int tabId) {
		if (tabId == shownTab) {
			return;
		}
		shownTab = tabId;
		Fragment fragment = null;
		if (tabId == R.id.tab_home) {
			fragment = new MainNewFragment();
		}
		if (tabId == R.id.tab_portal) {
			fragment = GatewayFragment2.newInstance();
		}
		if (tabId == R.id.tab_class) {
			fragment = new ClassFragment();
		}
		if (tabId == R.id.tab_message) {
			fragment = new MessageNewFragment();
		}
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
		}
	}

	/** Signs the user in to the IM with the identity and UserSig the server gives. */
	private void loginIm() {
		HttpApi.Instanse().getTimService(HttpActions.IM_AUTHORITY).getIdentityAndUserSig(HttpActions.IM_AUTHORITY + "identity")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>() {
					@Override
					public void doOnNext(ResponseBody body) {
						try {
							JSONObject o = new JSONObject(body.string());
							TIMManager.getInstance().login(o.optString("identifier"), o.optString("userSig"), new TIMCallBack() {
								@Override
								public void onError(int code, String desc) {
									EyuApplication.im_login_success = false;
								}

								@Override
								public void onSuccess() {
									EyuApplication.im_login_success = true;
									if (!isDestroyed()) {
										storeDiscussions();
									}
								}
							});
						} catch (Exception e) {
							EyuApplication.im_login_success = false;
						}
					}
				});
	}

	/** Hears the IM's new messages: one in a group that is not stored yet may be a new discussion. */
	private final Observer discussionWatcher = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof TIMMessage && ((TIMMessage) data).getConversation().getType() == TIMConversationType.Group) {
				storeDiscussion(((TIMMessage) data).getConversation().getPeer());
			}
		}
	};

	/** Stores the discussions of the user's group conversations, then those that new messages reach. */
	private void storeDiscussions() {
		for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
			if (conversation.getType() == TIMConversationType.Group) {
				storeDiscussion(conversation.getPeer());
			}
		}
		MessageEvent.getInstance().addObserver(discussionWatcher);
	}

	/**
	 * Fetches a discussion that is not stored yet by its group id, saves it and tells the
	 * discussion lists and the chats page.
	 */
	private static void storeDiscussion(final String groupId) {
		if (ClassMessageListFragment.getDiscussBeanFromDBById(EyuApplication.I, groupId) != null) {
			return;
		}
		getClassMessageBeanByGroupId(groupId, new ChatUtils.CallBack<ClassMessageBean>() {
			@Override
			public void doNext(ClassMessageBean bean) {
				if (bean != null && ClassMessageListFragment.getDiscussBeanFromDBById(EyuApplication.I, groupId) == null) {
					DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insert(bean);
					EventBus.getDefault().post(new NotifyBean("data_update_finish", groupId));
					MessageEvent.getInstance().onNewMessage(null);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		MessageEvent.getInstance().deleteObserver(discussionWatcher);
		super.onDestroy();
	}
}
