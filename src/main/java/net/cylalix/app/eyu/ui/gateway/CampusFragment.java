/*
 * Shows a school portal page in a pull-to-refresh WebView and turns some link clicks into native
 * screens. onCreateView builds the portal URL once from the cached user. initUI and
 * initRefreshScrollView then set up the views, and initParams loads the page and installs the
 * WebView clients. shouldOverrideUrlLoading matches the last path segment of each URL the page
 * navigates to against fixed codes and starts activities; h5urltype links fetch a ticket through
 * ssoLoigin, and other links open in X5BrowserActivity. Pull-to-refresh, the retry image and an
 * EventBus "reflash_first_page" event all reload the portal URL through refreshGateway.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.MobClass;
import com.dtr.zbar.scan.CaptureActivity;
import com.cylalix.app.educloud.EduCloudActivity;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkTeacherHomeActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshWebView;

import org.json.JSONObject;

public class CampusFragment extends Fragment {
    private TextView title;
	private PullToRefreshWebView mScrollView;
	private JyUser mJyUser;
	private ImageView mRetryImg;
	private TextView mTipsTv;
	private WebView webview;
	private MainActivity mainActivity;
	/**
	 * mFirstLoadUrl is built once in onCreateView and reused by every reload;
	 * shouldOverrideUrlLoading also compares against it so the portal page itself stays in this
	 * WebView.
	 */
	private String mFirstLoadUrl = "", curVer = "";
	/**
	 * Set from the showTitle=false marker of the latest intercepted URL and passed to
	 * X5BrowserActivity; ssoLoigin's callback reads it later, so it holds whatever the most recent
	 * click set.
	 */
	private boolean isShowTitle = true;
	public static CampusFragment newInstance() {
		return new CampusFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gateway_fragment2, null);
		// The URL built below calls mJyUser's getters directly, so a user object must already be
		// stored when the view is created.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		curVer = EduTools.getVersionCode(getActivity()) + "";
		// The organization name is URL-encoded because it is free text; for example orgid 12 and
		// level 3 give "...orgaid=12&...&level=3...". The "orgaid" parameter also matters later,
		// because shouldOverrideUrlLoading keeps URLs containing it inside this WebView.
		mFirstLoadUrl = HttpActions.EDUOPEN + HttpActions.APPLIST_KEQIAO
				+ "orgaid=" + mJyUser.getOrgid()
				+ "&phoneCode=jxb&isdefaultmicroportalurl=0&versionnum="
				+ curVer + "&classify=2" + "&level=" + mJyUser.getLevel()
				+ "&usertype=" + mJyUser.getUsertype() + "&organame="
				+ URLEncoder.encode(mJyUser.getOrganame()) + "&personid="
				+ mJyUser.getPersonid() + "&platformCode="
				+ mJyUser.getPlatformCode() + "&loginPlatformCode="
				+ mJyUser.getLoginPlatformCode();
		initUI(view);
		return view;
	}

	private void refreshData() {
		// Posts setRefreshing 10 ms later on the current thread's looper, so the refresh indicator
		// starts after the current message has been handled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Registered here and unregistered in onDestroy, so onEventMainThread receives Bundle
		// events for the fragment's whole life.
		EventBus.getDefault().register(this);
		// The cast means the fragment must be hosted by MainActivity; any other host throws
		// ClassCastException here.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void refreshGateway() {
		// Restores the WebView and hides the error UI that onReceivedTitle may have shown, then
		// reloads without the cache; it needs webview, which only initParams sets.
		webview.setVisibility(View.VISIBLE);
		mRetryImg.setVisibility(View.GONE);
		mTipsTv.setVisibility(View.GONE);
		// Nothing sets the cache mode back to LOAD_DEFAULT, so later loads in this WebView also
		// skip the cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(mFirstLoadUrl);
	}

	private void initUI(View view) {
		mRetryImg = (ImageView) view.findViewById(R.id.loading);
		mRetryImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// networkType returns -1 when offline, as everywhere in this class; taps while
				// offline do nothing.
				if (NetWorkUtil.networkType(getActivity()) != -1) {
					refreshGateway();
				}
			}
		});
		mTipsTv = (TextView) view.findViewById(R.id.loading_tips);
		view.findViewById(R.id.gatewaytitle).setVisibility(View.VISIBLE);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(mJyUser.getOrganame());
		initRefreshScrollView(view);
	}

	private void initRefreshScrollView(View view) {

		mScrollView = (PullToRefreshWebView) view
				.findViewById(R.id.ptrWebView);
		// 顶部刷新
		ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
				true, false);
		mILoadingLayout.setPullLabel("滑动加载更多");
		mILoadingLayout.setRefreshingLabel("正在载入...");
		mILoadingLayout.setReleaseLabel("放开刷新...");
		// Must run after mRetryImg and mTipsTv are found, because initParams toggles both.
		initParams();
	}

	// 初始化网络请求参数
	private void initParams() {
		// Offline only shows a toast and loading still goes ahead; a failed page may then be
		// caught by onReceivedTitle.
		if (NetWorkUtil.networkType(getActivity()) == -1) {
			ToastUtil.showLongToast(EyuApplication.context,
					R.string.network_offline);
		}
		if (!TextUtils.isEmpty(mFirstLoadUrl)) {
			mTipsTv.setVisibility(View.GONE);
			mRetryImg.setVisibility(View.GONE);
		}

		if (mJyUser != null) {
			// Clears any refreshing state before the listener is attached.
			mScrollView.onRefreshComplete();
			mScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<WebView> refreshView) {
							// When offline the refresh ends at once, because no page load will
							// report progress 100 to stop the spinner.
							if (-1 == NetWorkUtil
									.networkType(EyuApplication.context)) {
								ToastUtil
										.showLongToast(EyuApplication.context,
												R.string.network_offline);
								mScrollView.onRefreshComplete();
							} else {
								mTipsTv.setVisibility(View.GONE);
								mRetryImg.setVisibility(View.GONE);
								refreshGateway();
							}
						}
					});

			// webview is set only inside this mJyUser branch; refreshGateway, onReceivedTitle and
			// onDestroy all rely on it.
			webview = mScrollView.getRefreshableView();
			webview.loadUrl(mFirstLoadUrl);
			webview.setHorizontalScrollBarEnabled(false); // 水平方向上的滚动条不显示

			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setAllowFileAccess(true);

			// Pages receive the default user agent with " tianyujxb/<versionName>" appended.
			String oldUserAgentStr = webview.getSettings().getUserAgentString();
			String newUserAgentStr = oldUserAgentStr + " tianyujxb/"
					+ EduTools.getVersionName(getActivity());
			webview.getSettings().setUserAgentString(newUserAgentStr);

			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setDomStorageEnabled(true);
			// The mixed content setting only exists from LOLLIPOP, so older versions skip it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			    webview.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webview.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any SSL error cancels the load without prompting, so a page with a
					// certificate error does not display.
					handler.cancel();	
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isNative = false;
					// appName is everything after the last '/', including any query;
					// ".../list/native_825" gives "native_825". The exact native codes are tested
					// first, and the h5urltype test only matches when that text is in the last
					// segment.
					String appName = url.substring(url.lastIndexOf("/") + 1);
					Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);
					// 进入学校档案
					if (appName.equals("native_820")) {
						mainActivity.addAction("DISCOVER-JXB005");
						Intent intent = new Intent(getActivity(),
								ArchivesActivity.class);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入易教云
					else if (appName.equals("native_821") && mJyUser != null) {
						Intent intent = new Intent(getActivity(),
								EduCloudActivity.class);							
						intent.putExtra("userId", mJyUser.getPersonid());
						intent.putExtra("userName",
								mJyUser.getName());
						intent.putExtra("userType",
								mJyUser.getUsertype());
						intent.putExtra("classId", mJyUser.getClassid());
						intent.putExtra("className",
								mJyUser.getClassname());
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入通知结果
					else if (appName.equals("native_822")) {
						Intent intent = new Intent(getActivity(),
								NoticeResultActivity.class);
						CampusFragment.this.startActivity(intent);

						isNative = true;
					}
					// 进入作业
					else if (appName.equals("native_825")) {
						mainActivity.addAction("DISCOVER-JXB002");
						if (mJyUser.getUsertype().equals(
								UserType.TEACHER.toString())) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "work_teacher_home");
							UmengEvent.addEvent(getActivity(), "action_job",
									map);
							Intent intent = new Intent(getActivity(),
									WorkTeacherHomeActivity.class);
							CampusFragment.this.startActivity(intent);
						} else if (mJyUser.getUsertype().equals(
								UserType.PARENT.toString())
								|| mJyUser.getUsertype().equals(
										UserType.STUDENT.toString())) {
							Intent intent = new Intent(getActivity(),
									WorkListStudentActivity.class);
							CampusFragment.this.startActivity(intent);
						}
						isNative = true;
					}
					// 进入通知公告
					else if (appName.equals("native_826")) {
						mainActivity.addAction("DISCOVER-JXB006");
						Intent intent = new Intent(getActivity(),
								NotifyCenterActivity.class);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入看点
					else if (appName.equals("native_823") && mJyUser != null) {
						Intent intent = new Intent(getActivity(),
								DiscoveryNotifyCenterActivity.class);

						String type = "";
						try {
							String subStr = url.substring(0, url
									.lastIndexOf("/"));
							type = subStr.substring(subStr.lastIndexOf("/") + 1);
							type = URLDecoder.decode(type, "UTF-8");
						} catch (Exception e) {
						}
						intent.putExtra("appTitle", type);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入MobClass
					else if (appName.equals("native_827")) {
						mainActivity.addAction("DISCOVER-JXB003");
						MobClass.login(getActivity());
						isNative = true;
					}
					// 进入班级记载
					else if (appName.equals("native_828")) {
						mainActivity.addAction("DISCOVER-JXB004");
						Intent intent = new Intent(getActivity(),
								ClassRecordsActivity.class);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入教学资源
					else if (appName.equals("native_829")) {
						mainActivity.addAction("DISCOVER-JXB007");
						Intent intent = new Intent(getActivity(),
								ResourcesMainActivity.class);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入网盘
					else if (appName.equals("native_830")) {
						Intent intent = new Intent(getActivity(),
								NetdiskMainActivity.class);
						CampusFragment.this.startActivity(intent);
						isNative = true;
					}
					// 进入二维码扫描
					else if (appName.equals("native_824")) {
						// The scanner is started only through the permission check, which may
						// finish asynchronously in onRequestPermissionsResult.
						checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
						isNative = true;
					}
					else if(appName.contains("h5urltype=true")){
						if (url.contains("showTitle=false")) {
							isShowTitle = false;
						} else {
							isShowTitle = true;
						}

						// level and loginPlatformCode are added only if absent, and the test looks
						// for the "&" form. Levels 1 and 2 add the area name and code, level 3
						// adds the organization name and id, and other levels add nothing. For
						// level 3 and orgid 12 this appends "&idName=<encoded name>&id=12".
						// String.valueOf turns a null name into "null" before encoding.
						if(url.contains("isadmin=true")){//传递教育局信息
							if(!url.contains("&level")){
								url = url + "&level=" + mJyUser.getLevel();
							}
							if(!url.contains("&loginPlatformCode")){
								url = url + "&loginPlatformCode=" + mJyUser.getLoginPlatformCode();
							}
							if(mJyUser.getLevel() == 1){
								url = url + "&idName=" + URLEncoder.encode(String.valueOf(mJyUser.getAreaName()));
								url = url + "&id=" + mJyUser.getAreaCode();
							}else if(mJyUser.getLevel() == 2){
								url = url + "&idName=" + URLEncoder.encode(String.valueOf(mJyUser.getAreaName()));
								url = url + "&id=" + mJyUser.getAreaCode();
							}else if(mJyUser.getLevel() == 3){
								url = url + "&idName=" + URLEncoder.encode(String.valueOf(mJyUser.getOrganame()));
								url = url + "&id=" + mJyUser.getOrgid();
							}
						}
						ssoLoigin(url);
						isNative = true;
					} 
					else {
						if (url.contains("showTitle=false")) {
							isShowTitle = false;
						} else {
							isShowTitle = true;
						}

						// 在内置浏览器中打开
						if (url.contains("edite_nat=1")) {
							Intent intent = new Intent(getActivity(),
									X5BrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", url);
							intent.putExtra("showTitle", isShowTitle);
							CampusFragment.this.startActivity(intent);
							isNative = true;
						} else if (!url.contains("orgaid") && !url.equals(mFirstLoadUrl)) {
							//判断当前网络是否可用
							if (NetWorkUtil.networkType(getActivity()) == -1) {
								ToastUtil.showLongToast(EyuApplication.context, R.string.network_nogood);
							} else {
								Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("url", buildUrl(url));
								CampusFragment.this.startActivity(intent);
							}
							isNative = true;
						} else {
							// The default client returns false, so the portal URL and other orgaid
							// URLs load inside this WebView.
							isNative = super.shouldOverrideUrlLoading(
								view, url);
						}
					}
					return isNative;
				}
			});

			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					// Progress 100 ends the pull spinner started by a refresh.
					if (progress == 100) {
						mScrollView.onRefreshComplete();
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					// 4xx 5x h5自己定义的页面 加载失败后 下拉可以重新刷新
					super.onReceivedTitle(view, title);
					// Any title containing one of these substrings blanks the page and shows the
					// retry image and tips; tapping retry or pulling down reloads the portal URL.
					if (title.contains("404") || title.contains("500") || title.contains("Error")|| title.contains("无法打开")) {
						webview.loadDataWithBaseURL(null, "", "text/html",
								"utf-8", null);
						mRetryImg.setVisibility(View.VISIBLE);
						mTipsTv.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the WebView's child views before destroying it.
		webview.removeAllViews();
		webview.destroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Requests a ticket for the user's personid and loginPlatformCode; the callbacks show and
	 * dismiss MainActivity's dialog around the request. url is final so OnEnd can build the page
	 * address from it.
	 */
	private void ssoLoigin(final String url){
    // 获取票据后打开页面
    Map<String, String> mapParams = new HashMap<String, String>();
    mapParams.put("personid", mJyUser.getPersonid());
    mapParams.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
    BaseWebLoadManager manager = new BaseWebLoadManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
        @Override
        public void OnStart() {
            mainActivity.showDialog("请稍候...");
        }

        @Override
        public void OnError(String error) {
            mainActivity.dismissdialog();
            ToastUtil.showToast(mainActivity, error);
        }

        @Override
        public void OnEnd(String result) {
            mainActivity.dismissdialog();
            try {
                net.cylalix.app.eyu.log.Log.d("ssoLoigin OnEnd:" + result);
                JSONObject jObject = new JSONObject(result);
                // Only a "result" of "000000" opens the page; any other value shows the response's
                // "desc" text. A JSON error is printed and nothing opens.
                if ("000000".equals(jObject.getString("result"))) {
                    String usessionid = "";
                    // usessionid starts empty, so the value stored in preferences is always the
                    // one used.
                    if (TextUtils.isEmpty(usessionid)) {
                        usessionid = EyuPreference.I().getString("usessionid", "");
                    }   
                    String loacalUrl = url;
                    // The separator depends on whether the URL already has a query, so "…/page"
                    // becomes "…/page?u=S&userId=P"; after either branch a query exists, so the
                    // ticket is appended with "&".
                    if (loacalUrl.contains("?")) {
                        loacalUrl += "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
                    }
                    else {
                        loacalUrl += "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
                    }
                    String ticket = jObject.getString("ticket");
                    Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", loacalUrl + "&ticket=" + ticket);
                    intent.putExtra("showTitle", isShowTitle);
                    CampusFragment.this.startActivity(intent);
                } else {
                    ToastUtil.showToast(EyuApplication.context, jObject.getString("desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    });
    // 请求数据
    manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);
}
	
	/**
	 * Shared by requestPermissions and onRequestPermissionsResult to tie a result to the scanner
	 * request.
	 */
	public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
	 final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
	   /**
	    * Below M there is no runtime check and the scanner opens at once. On M and later, the
	    * first missing permission requests the whole array and returns, and the answer arrives in
	    * onRequestPermissionsResult; if all are already granted, success is called directly.
	    */
	   protected void checkPermissions(int requestCode,String[] permission) {
	        boolean shouldCheck = shouldCheckPermission();
	        if (shouldCheck) {
	            for (String per : permission) {
	                int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), per);
	                if(checkCallPhonePermission == PackageManager.PERMISSION_GRANTED){
	                    continue;
	                }else{
	                    requestPermissions(permission, requestCode);
	                    return;
	                }
	            }
	            onRequestPermissionsSuccess(false, requestCode);
	        }else{
	            onRequestPermissionsSuccess(false, requestCode);
	        }
	    }
	    
	    private boolean shouldCheckPermission(){
	        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	    }

	    /**
	     * Every grant result must be PERMISSION_GRANTED; an empty grantResults array leaves
	     * granted true, so it counts as success. Other request codes are ignored.
	     */
	    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
	        switch(permsRequestCode){    
	            case PERMISSION_REQUESTCODE_CAMERA_SAN:
	                boolean granted = true;
	                for(int result : grantResults){
	                    if(result != PackageManager.PERMISSION_GRANTED){
	                        granted = false;
	                        break;
	                    }
	                }
	                if(granted){
	                    onRequestPermissionsSuccess(true, permsRequestCode);
	                }else{
	                    onRequestPermissionsFailed(permsRequestCode, grantResults);
	                }
	                break;   
	        }    
	    }  

	    /**
	     * 权限获取结果
	     * @param requestPermission 是否经过申请
	     * @param requestCode
	     */
	    protected void onRequestPermissionsSuccess(boolean requestPermission, int requestCode) {
        // Only the request code decides what opens; the requestPermission flag is not read.
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN){    //调用扫一扫
            	
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
	    }

	    /**
	     * 权限失败回调方法
	     * @param requestCode
	     * @param grantResults
	     */
	    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
	        if(requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN){
	            ToastUtil.showLongToast(getActivity(),R.string.camera_no_permission);
	        } 
	    }
	    

	/**
	 * Adds the user's platformCode and personId; "a/b?x=1" becomes
	 * "a/b?x=1&platformCode=C&personId=P", and an empty input returns "".
	 */
	private String buildUrl(String org) {
		String url = org;
		if (TextUtils.isEmpty(url))
			return "";
		if (url.contains("?")) {
			url = url + "&platformCode=" + mJyUser.getPlatformCode()
					+ "&personId=" + mJyUser.getPersonid();
		} else {
			url = url + "?platformCode=" + mJyUser.getPlatformCode()
					+ "&personId=" + mJyUser.getPersonid();
		}
		return url;
	}
	
	
	/**
	 * EventBus delivers this on the main thread; only a "broadcast" value of "reflash_first_page"
	 * reloads the portal, and other bundles are ignored.
	 */
	public void onEventMainThread(Bundle bundle) {//EventBus接受广播，主线程中调用
		if (bundle != null) {
			String broadcast = bundle.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast)) {
				if (broadcast.equals("reflash_first_page")) {
					refreshGateway();
				}
			} 
		}
	}

}
