/*
 * Shows a pull-to-refresh WebView portal whose start URL is built from the user object stored
 * under "eyu.user", and turns link clicks inside it into app screens. shouldOverrideUrlLoading
 * reads the last path segment of each clicked URL. Fixed segment names open native activities, and
 * one of them starts a camera scan after a runtime permission check. H5 links first fetch a ticket
 * through ssoLoigin. Other links open in X5BrowserActivity with user parameters added. The page
 * can be reloaded by pulling down, by tapping the retry image, or by an EventBus Bundle event, and
 * all three paths end in refreshGateway. The WebView and its clients are only set up when a user
 * object was found.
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

/**
 * Fragment whose view state (WebView, retry image, tip text) is shared between the WebView
 * callbacks, the refresh listener and the event handler. All of them run on the main thread.
 */
public class LocalFragment extends Fragment{
    private TextView title;
    private JyUser mJyUser;
    private PullToRefreshWebView mScrollView;
    private WebView webview;
    private ImageView mRetryImg;
    private TextView mTipsTv;
    /**
     * Stays empty when no user object exists. shouldOverrideUrlLoading compares against it to
     * decide which URLs load in place.
     */
    private String mFirstLoadUrl = "";
    private String curVer = "";
    /**
     * Written on each intercepted H5 or browser link and read later by ssoLoigin's asynchronous
     * OnEnd. A ticket result therefore uses the value set by the most recent click.
     */
    private boolean isShowTitle = true;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult and the success
     * and failure handlers.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    final String[] permissions_camera = {Manifest.permission.CAMERA};

    public static LocalFragment newInstance(){
        return new LocalFragment();
    }
    private MainActivity mainActivity;
    /**
     * Inflates with a null parent, reads the user, then builds mFirstLoadUrl before initUI. The
     * order matters because initParams tests that URL and loads it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gateway_fragment2,null);
        mJyUser =(JyUser) EyuApplication.I.readObject("eyu.user");
        // The numeric version code goes into the versionnum query parameter. The version name is
        // used separately in the user agent.
        curVer = EduTools.getVersionCode(getActivity()) +"";
        // The organisation name is URL-encoded with the single-argument URLEncoder.encode, which
        // uses the platform default charset. The other values are appended as they are.
        if (mJyUser != null)
        mFirstLoadUrl = HttpActions.EDUOPEN + HttpActions.APPLIST_KEQIAO +
                "orgaid=" + mJyUser.getOrgid() +
                "&phoneCode=jxb" +
                "&isdefaultmicroportalurl=0" +
                "&versionnum=" + curVer +
                "&classify=1" +
                "&level=" + mJyUser.getLevel() +
                "&usertype=" + mJyUser.getUsertype() +
                "&organame=" + URLEncoder.encode(mJyUser.getOrganame()) +
                "&personid=" + mJyUser.getPersonid() +
                "&platformCode=" + mJyUser.getPlatformCode() +
                "&loginPlatformCode=" + mJyUser.getLoginPlatformCode();
        initUI(view);
        return view;
    }
    private void refreshData() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.setRefreshing();
            }
        }, 10);
    }
    /**
     * Registering here and unregistering in onDestroy keeps the EventBus subscription alive for
     * the fragment's whole life, not just its view's. The cast throws ClassCastException if the
     * host is not a MainActivity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns early when no user exists, because the WebView is then never assigned. It undoes the
     * hidden state left by onReceivedTitle's error handling. It also switches the cache mode to
     * LOAD_NO_CACHE, which stays in force for later loads and replaces the initial
     * LOAD_CACHE_ELSE_NETWORK.
     */
    private void refreshGateway() {
        if (webview == null) {
            return;
        }
        webview.setVisibility(View.VISIBLE);
        mRetryImg.setVisibility(View.GONE);
        mTipsTv.setVisibility(View.GONE);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(mFirstLoadUrl);
    }
    private void initUI(View view) {
        mRetryImg = (ImageView) view.findViewById(R.id.loading);
        // A networkType of -1 is treated as offline, so a tap while offline does nothing at all.
        mRetryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtil.networkType(getActivity()) != -1) {
                    refreshGateway();
                }
            }
        });
        // Must be looked up before initRefreshScrollView, because initParams changes the
        // visibility of both views.
        mTipsTv = (TextView) view.findViewById(R.id.loading_tips);
        initRefreshScrollView(view);
    }
    private void initRefreshScrollView(View view) {
        mScrollView = (PullToRefreshWebView) view.findViewById(R.id.ptrWebView);
        // The label proxy is fetched with (true, false), and the pull, refreshing and release
        // texts below are set only on that proxy.
        ILoadingLayout mILoadingLayout =  mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        initParams();
    }

    /**
     * An offline toast is shown but setup continues, so the first load is still attempted.
     */
    private void initParams() {
        if (NetWorkUtil.networkType(getActivity()) == -1) {
            ToastUtil.showLongToast(EyuApplication.context, R.string.network_offline);
        }
        if(!TextUtils.isEmpty(mFirstLoadUrl)) {
            mTipsTv.setVisibility(View.GONE);
            mRetryImg.setVisibility(View.GONE);
        }
        // Listener, WebView settings and clients are installed only with a user present. Later
        // code in the clients dereferences mJyUser without further checks in most branches.
        if(mJyUser != null) {
            // Clears any refreshing state before the listener is attached.
            mScrollView.onRefreshComplete();
            mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                @Override
                public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                    // Completing the refresh straight away when offline stops the indicator from
                    // spinning with no load behind it.
                    if (-1 == NetWorkUtil.networkType(EyuApplication.context)) {
                        ToastUtil.showLongToast(EyuApplication.context, R.string.network_offline);
                        mScrollView.onRefreshComplete();
                    } else {
                        mTipsTv.setVisibility(View.GONE);
                        mRetryImg.setVisibility(View.GONE);
                        refreshGateway();
                    }
                }
            });
            webview = mScrollView.getRefreshableView();
            webview.loadUrl(mFirstLoadUrl);
            webview.setHorizontalScrollBarEnabled(false);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAllowFileAccess(true);
            String oldUserAgentStr = webview.getSettings().getUserAgentString();
            // Pages see the default agent string followed by " tianyujxb/" and the app's version
            // name.
            String newUserAgentStr = oldUserAgentStr + " tianyujxb/" + EduTools.getVersionName(getActivity());
            webview.getSettings().setUserAgentString(newUserAgentStr);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDomStorageEnabled(true);
            // setMixedContentMode exists only from Lollipop, hence the SDK guard.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }           webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load, and no page is shown for it.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean ret = true;
                    String appName = url.substring(url.lastIndexOf("/") + 1);
                    Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);
                    // mainActivity.addAction is called with a distinct key in some branches only.
                    // The 821, 822, 823, 824 and 830 branches start their screens without it.
                    if(appName.equals("native_820")) {
                        mainActivity.addAction("DISCOVER-JXB005");
                        Intent intent = new Intent(getActivity(), ArchivesActivity.class);
                        startActivity(intent);

                    } else if(appName.equals("native_821") && mJyUser != null) {
                        // The user's id, name, type, class id and class name are passed as extras.
                        Intent intent = new Intent(getActivity(), EduCloudActivity.class);
                        intent.putExtra("userId", mJyUser.getPersonid());
                        intent.putExtra("userName", mJyUser.getName());
                        intent.putExtra("userType", mJyUser.getUsertype());
                        intent.putExtra("classId", mJyUser.getClassid());
                        intent.putExtra("className", mJyUser.getClassname());
                        startActivity(intent);
                    } else if(appName.equals("native_822")) {
                        Intent intent = new Intent(getActivity(), NoticeResultActivity.class);
                        startActivity(intent);
                    } else if(appName.equals("native_825")) {
                        mainActivity.addAction("DISCOVER-JXB002");
                        // The user type is compared with the UserType enum's toString. A type that
                        // is neither teacher, parent nor student starts nothing, and the link is
                        // still consumed.
                        if(mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                            HashMap<String,String> map=new HashMap<>();
                            map.put("type","work_teacher_home");
                            UmengEvent.addEvent(getActivity(),"action_job",map);
                            Intent intent = new Intent(getActivity(), WorkTeacherHomeActivity.class);
                            startActivity(intent);

                        } else if(mJyUser.getUsertype().equals(UserType.PARENT.toString()) || mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                            Intent intent = new Intent(getActivity(), WorkListStudentActivity.class);
                            startActivity(intent);
                        }
                    } else if(appName.equals("native_826")) {
                        mainActivity.addAction("DISCOVER-JXB006");
                        Intent intent = new Intent(getActivity(), NotifyCenterActivity.class);
                        startActivity(intent);
                    } else if(appName.equals("native_823") && mJyUser != null) {
                        Intent intent = new Intent(getActivity(), DiscoveryNotifyCenterActivity.class);
                        String appTitle = "";
                        try {
                            // the title is the URL-encoded path segment before the app name
                            String encodeUrl = url.substring(0, url.lastIndexOf("/"));
                            int length = encodeUrl.lastIndexOf("/");
                            appTitle = URLDecoder.decode(encodeUrl.substring(length + 1), "UTF-8");
                        } catch (Exception e) {}
                        intent.putExtra("appTitle", appTitle);
                        startActivity(intent);
                    } else if(appName.equals("native_827")) {
                        mainActivity.addAction("DISCOVER-JXB003");
                        MobClass.login(getActivity());
                    } else if(appName.equals("native_828")) {
                        mainActivity.addAction("DISCOVER-JXB004");
                        Intent intent = new Intent(getActivity(), ClassRecordsActivity.class);
                        startActivity(intent);
                    } else if(appName.equals("native_829")) {
                        mainActivity.addAction("DISCOVER-JXB007");
                        Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                        startActivity(intent);
                    } else if(appName.equals("native_830")) {
                        Intent intent = new Intent(getActivity(), NetdiskMainActivity.class);
                        startActivity(intent);
                    }  else if(appName.equals("native_824")) {
                        // The scan screen opens directly or after the permission dialog, through
                        // onRequestPermissionsSuccess.
                        checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN,permissions_camera);
                    } else if(appName.contains("h5urltype=true")) {
                        if(url.contains("showTitle=false")) {
                            isShowTitle = false;
                        } else {
                            isShowTitle = true;
                        }
                        // Both parameters are added with '&', so the URL is expected to already
                        // carry a query. Levels 1 and 2 add area name and code, level 3 adds
                        // organisation name and id, and any other level adds neither.
                        if(url.contains("isadmin=true")) {
                            if(!url.contains("&level")) {
                                url += "&level=" + mJyUser.getLevel();
                            }
                            if(!url.contains("&loginPlatformCode")) {
                                url += "&loginPlatformCode=" + mJyUser.getLoginPlatformCode();
                            }
                            if(mJyUser.getLevel() == 1) {
                                url += "&idName="+mJyUser.getAreaName();
                                url += "&id="+mJyUser.getAreaCode();
                            } else if(mJyUser.getLevel() == 2) {
                                url += "&idName="+mJyUser.getAreaName();
                                url += "&id="+mJyUser.getAreaCode();
                            } else if(mJyUser.getLevel() == 3) {
                                url += "&idName="+mJyUser.getOrganame();
                                url += "&id="+mJyUser.getOrgid();
                            }
                        }
                        // The URL is opened later, from the ticket request's callback. Nothing is
                        // loaded in the portal WebView.
                        ssoLoigin(url);
                    } else {
                        if(url.contains("showTitle=false")) {
                            isShowTitle = false;
                        } else {
                            isShowTitle = true;
                        }
                        // Opened unchanged, without buildUrl's parameters, but with the title
                        // flag.
                        if (url.contains("edite_nat=1")) {
                            Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            intent.putExtra("showTitle", isShowTitle);
                            startActivity(intent);
                        } else if (url.contains("orgaid") || url.equals(mFirstLoadUrl)) {
                            ret = super.shouldOverrideUrlLoading(view, url);
                        } else {
                            if (NetWorkUtil.networkType(getActivity()) == -1) {
                                ToastUtil.showLongToast(EyuApplication.context, R.string.network_nogood);
                            } else {
                                // No showTitle extra is passed on this path, unlike the other two
                                // browser launches.
                                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", buildUrl(url));
                                startActivity(intent);
                            }
                        }
                    }
                    return ret;
                }
            });
            webview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The pull indicator is released only once progress reaches 100, whether the
                    // load came from a pull, a retry or an event.
                    if(newProgress == 100){
                        mScrollView.onRefreshComplete();
                    }
                }
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // A received title containing any of these markers replaces the page with
                    // empty HTML and shows the retry image and tip. refreshGateway is the only
                    // path in this file that hides them again.
                    if(title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("无法打开")) {
                        webview.loadDataWithBaseURL(null,"", "text/html", "utf-8",null);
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
        // removeAllViews runs before destroy, and only if initParams created the WebView.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests a ticket for the user from GET_PERSON_TICKET, sending personid and
     * loginPlatformCode. OnStart shows a waiting dialog, and OnError or OnEnd dismisses it. url is
     * final so the callback can build the browser URL from it.
     */
    private void ssoLoigin(final String url) {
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
                ToastUtil.showToast(mainActivity,error);
            }

            @Override
            public void OnEnd(String result) {
                mainActivity.dismissdialog();
                try {
                    net.cylalix.app.eyu.log.Log.d("ssoLoigin OnEnd:"+result);
                    JSONObject jObject = new JSONObject(result);
                    //000000 成功
                    if("000000".equals(jObject.getString("result"))) {
                        // The session value ends up coming from EyuPreference's "usessionid"
                        // entry, with an empty default.
                        String usessionid =  "";
                        if(TextUtils.isEmpty(usessionid)){
                            usessionid = EyuPreference.I().getString("usessionid", "");
                        }
                        String loacalUrl = url;
                        if(url.contains("?")) {
                            loacalUrl += "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();
                        } else {
                            loacalUrl += "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
                        }
                        String ticket = jObject.getString("ticket");
                        Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", loacalUrl + "&ticket=" + ticket);
                        intent.putExtra("showTitle", isShowTitle);
                        startActivity(intent);
                    } else {
                        // Any result other than the success code shows the server's desc text.
                        ToastUtil.showToast(EyuApplication.context,jObject.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);
    }

    /**
     * Below Android M there is no runtime check, and it goes straight to success. Otherwise, the
     * first permission found missing triggers a request for the whole array, and the answer
     * arrives in onRequestPermissionsResult. When all permissions are already granted, success is
     * called with request false.
     */
    protected void checkPermissions(int requestCode, String[] permission) {
        if (shouldCheckPermission()) {
            for (String str : permission) {
                if (ContextCompat.checkSelfPermission(getActivity(),str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permission, requestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false,requestCode);
        } else {
            onRequestPermissionsSuccess(false,requestCode);
        }
    }

    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions, int[] grantResults) {
        // Every entry must be granted. A single denial reports failure and skips success.
        switch (permsRequestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN: {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionsFailed(permsRequestCode, grantResults);
                        return;
                    }
                }
                onRequestPermissionsSuccess(true, permsRequestCode);
            }
            break;
        }
    }

    /**
     * Both paths into this method open the barcode capture screen for the camera request code.
     */
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        if(requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
            startActivity(intent2);
        }
    }

    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if(requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
        }

    }

    private String buildUrl(String org) {
        String url = org;
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        if(url.contains("?")) {
            return url + "&platformCode=" + mJyUser.getPlatformCode() + "&personId=" + mJyUser.getPersonid();
        } else {
            return url + "?platformCode=" + mJyUser.getPlatformCode() + "&personId=" + mJyUser.getPersonid();
        }
    }


    /**
     * The method name makes EventBus deliver Bundle events on the main thread. Only a "broadcast"
     * value of "reflash_first_page" reloads the portal, and other bundles are ignored.
     */
    public void onEventMainThread(Bundle bundle) {
        if(bundle!=null){
            String broadcast = bundle.getString("broadcast");
            if(!TextUtils.isEmpty(broadcast)&&broadcast.equals("reflash_first_page")){
                refreshGateway();
            }
        }
    }

}
