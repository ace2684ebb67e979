/*
 * Launch screen that decides where the app goes on start. onCreate records the start time, checks
 * whether the guide is due, restores the cached user and its service URLs, stores any notice id or
 * shared file URI from the intent, then requests permissions. Either permission callback leads to
 * the guide or to the splash ad flow, which ends in goNext. goNext's background thread waits for
 * IM init, registers the push token and messages the handler, which opens the login or main page.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.blankj.utilcode.util.EmptyUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;

import okhttp3.ResponseBody;

public class LaunchActivity extends BaseActivity {

	public final static int PERMISSION_REQUESTCODE_START = 150;

	/**
	 * Minimum time in milliseconds the launch screen stays up, counted from startTime set in
	 * onCreate.
	 */
	private final long MAX_ANIMA_DURATION = 1000;
	private long startTime = 0;

	private JyUser jyUser;

	@SuppressLint("NewApi")
	boolean showGuid = false;

	private HttpHandler<?> httpHandler;
	/**
	 * Created with the activity on its thread, so handleMessage and its delayed Runnable run there
	 * even though the message is sent from goNext's background thread; the message's what value is
	 * not checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final long deltaTime = System.currentTimeMillis() - startTime;
			// Pads the display to MAX_ANIMA_DURATION: if 400 ms have passed, navigation is posted
			// 600 ms later; at 1000 ms or more it happens at once.
			if (deltaTime < MAX_ANIMA_DURATION) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
							nextPage(LoginNewActivity.class);
						} else {
							nextPage(MainActivity.class);
						}
					}
				}, MAX_ANIMA_DURATION - deltaTime);
			} else {
				if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
					nextPage(LoginNewActivity.class);
				} else {
					nextPage(MainActivity.class);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle bundle) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(bundle);
		setContentView(R.layout.launch_view);
		startTime = System.currentTimeMillis();

		showGuid = showHomeGuid();

		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		initHttpActions();
		getNoticeId(getIntent());

		// The permissions field is set at construction, so it is ready here; the outcome arrives
		// in onRequestPermissionsSuccess or onRequestPermissionsFailed.
		checkPermissions(PERMISSION_REQUESTCODE_START, permissions);

		intentShare();
	}

	/**
	 * 初始化网盘服务功能路径 和课件云路径
	 */
	private void initHttpActions() {
		// Each group of static HttpActions URLs is replaced only when the user's value is non-null
		// and non-empty, otherwise the existing values stay; each init_ call follows its field
		// assignment so it sees the new base.
		if (jyUser != null) {
			EyuApplication.I.setJyUser(jyUser);
			// 个人空间
			if (jyUser.getCmsFtUrl() != null && !"".equals(jyUser.getCmsFtUrl())) {
				HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
				HttpActions.init_NETDISK_CMS_FT();
			}
			// 课件云路径
			if (jyUser.getCmsGatewayUrl() != null && !"".equals(jyUser.getCmsGatewayUrl())) {
				HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
				HttpActions.SPATIAL = jyUser.getSpaceUrl();
				HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());
				HttpActions.init_NETDISK_CMS_GATEWAY();
			}
			// 作品路径
			if (jyUser.getAmsUrl() != null && !"".equals(jyUser.getAmsUrl())) {
				HttpActions.HOST_AMS_WORKS = jyUser.getAmsUrl();
				HttpActions.init_HOST_AMS_WORKS();
			}
		}
		productFlavorsStringAction.init();
	}

	/**
	 * 外部应用分享文件，需要保存文件Uri到SharedPreference
	 */
	private void intentShare(){
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Only SEND or VIEW intents with an image, video or application MIME type are considered;
		// SEND carries the URI in EXTRA_STREAM, VIEW in its data.
		if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null){
			if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("application/")){
				Uri imageUri;
				if (Intent.ACTION_SEND.equals(action)){
					imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				} else {
					imageUri = intent.getData();
				}

				// The URI is kept as a string under shared_image_path; a missing URI stores
				// nothing and leaves any earlier value in place.
				if (null != imageUri){
					EyuPreference.I().putString("shared_image_path", imageUri.toString());
				}
			}
		}
	}

	/**
	 * 消息通知从第三方推过来请求，获取noticeid
	 * 
	 * @param intent
	 */
	private void getNoticeId(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			// Any exception while reading the query, such as on a non-hierarchical URI, is
			// swallowed so launch continues without a notice id.
			try {
				uri.getScheme();
				uri.getHost();
				String msgid = uri.getQueryParameter("id");
				if (!TextUtils.isEmpty(msgid)) {
					EyuPreference.I().putString("msg_notice_id", msgid);
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping pending messages and callbacks keeps a delayed navigation from starting a
			// page after this activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void nextPage(Class<?> clazz) {
		Intent intent = new Intent(LaunchActivity.this, clazz);
		intent.putExtra("needLogin", true);
		Log.d("login", "nextPage");
		startActivity(intent);
		finish();
	}


	private void startAdvertisePage() {
		goToAdvertingPage();
	}

	private void goToAdvertingPage(){
		String IMG_URL = getSharedPreferences("splash", 0)
				.getString("splash_img_url", "");
		// Goes straight on only when no splash image URL is stored and canGoNext is still true;
		// otherwise the splash view is shown and the back-exit preferences are reset first.
		if (TextUtils.isEmpty(IMG_URL) && canGoNext) {
			goNext();
		} else {
			EyuPreference.I().putBoolean("isBackExit", false);
			EyuPreference.I().putBoolean("main_first", true);
			EyuPreference.I().putLong("backExitTime", System.currentTimeMillis());
			SplashAdView.showSplashAdView(LaunchActivity.this, 3, R.drawable.ico_launch_jiaxiaobang, new SplashAdView.OnSplashAdViewActionListener() {
				@Override
				public void onSplashImageClick(String actionUrl) {
					// Clearing canGoNext before opening the browser keeps the later dismiss
					// callback from also routing onward.
					canGoNext = false;
					Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
					intent.putExtra("url", actionUrl);
					intent.putExtra("showTitle", true);
					intent.putExtra("isVerifySession", false);
					intent.putExtra("isAdvertisingActivity", true);
					startActivity(intent);
				}

				@Override
				public void onSplashAdViewDismiss(boolean initiativeDismiss) {
					com.cylalix.app.log.Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
					if (canGoNext){
						goNext();
					}
				}
			});
		}
	}

	/**
	 * Shared by the UI callbacks and goNext's thread: cleared after an ad click or once goNext has
	 * run, after which the ad dismiss callback does nothing.
	 */
	private boolean canGoNext = true;
	private void goNext() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 等待IM初始化完成
				while (!EyuApplication.init_im_finish) {
				}
				collectToken();
				canGoNext = false;
				if (handler != null) handler.sendEmptyMessage(101);
			}
		}).start();

	}

	/**
	 * Registers the push token only when a user exists, the ifhaslogin flag is true and
	 * EyuApplication.token is non-empty; the request runs on the io scheduler and its response is
	 * ignored.
	 */
	public static void collectToken(){
		JyUser user = EyuApplication.I.getJyUser();
		boolean ifhaslogin = EyuPreference.I().getBoolean("ifhaslogin", false);
		String tokenpush = EyuApplication.token;
		if (user != null && ifhaslogin && !EmptyUtils.isEmpty(tokenpush)) {
			Map<String, Object> map = new HashMap<>();
			map.put("personid", user.getPersonid()); // 绑定的uid
			map.put("cid", tokenpush); // 注册的token
			map.put("platformCode", user.getPlatformCode()); // 平台code
			map.put("loginPlatformCode", user.getLoginPlatformCode()); // 学校code
			map.put("alias", "");//别名
			map.put("appId", "YOUR_XG_APP_ID");
			map.put("type", "xg");//手机厂商

			HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).addCid(map).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
				@Override
				public void doOnNext(ResponseBody result) {}

				@Override
				public void onError(Throwable t) {
					super.onError(t);
				}
			});
		}
	}

	public static void unbindToken(String personid, String platformCode){
		if(!EmptyUtils.isEmpty(personid) && !EmptyUtils.isEmpty(platformCode)){
			Map<String, Object> map = new HashMap<>();
			map.put("personid", personid); // 绑定的uid
			map.put("platformCode", platformCode); // 平台code
			HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).deleteCid(map).subscribeOn(Schedulers
							.io
									()).subscribe();
		}
	}

	final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
			.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

	@Override
	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		if (requestCode == PERMISSION_REQUESTCODE_START) {
			if (showGuid) {
				// 显示引导页
				Intent intent = new Intent(this, net.cylalix.app.eyu.ui.GuideActivity.class);
				intent.putExtra("gone", false);
				startActivity(intent);
			} else {
				LocalFileControl.getInstance(this).clearInstance();
				startAdvertisePage();
			}
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		// A specific toast is shown when READ_PHONE_STATE is still missing and
		// shouldCheckPermission is true, otherwise a generic one; either way the user is reread
		// and the ad flow continues.
		if (requestCode == PERMISSION_REQUESTCODE_START) {
			if (shouldCheckPermission() && ContextCompat.checkSelfPermission(this, Manifest.permission
					.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showLongToast(this, "授权失败，手机可能无法正常接收消息");
			} else {
				ToastUtil.showLongToast(this, getString(R.string.app_name) + "需要相关权限才能正常运行");
			}
			jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

			startAdvertisePage();
		}
	}

	/**
	 * Returns true, meaning the guide is due, when no string is stored under the current version
	 * name as key.
	 */
	private boolean showHomeGuid() {
		String version = SystemUtils.getVersionName(EyuApplication.I);
		String data = PreferencesUtil.getStringData(EyuApplication.I, version);
		boolean isShow = data == null ? true : false;
		return isShow;
	}
}
