/*
 * Shows a web portal inside a pull-to-refresh WebView and routes the portal's links to native
 * screens, outside apps or a separate browser activity. onCreate registers for EventBus and keeps
 * the host MainActivity, and onCreateView reads the stored user. initUI then runs
 * initRefreshScrollView, which runs initParams, where the WebView is configured. The portal
 * address lives in mFirstLoadUrl and comes either from a stored Gateway entity or from
 * refreshGateway's request. Pull-to-refresh, the retry image and a "reflash_first_page" event all
 * call refreshGateway, which needs the WebView already assigned. Each link the page opens is
 * handled by shouldOverrideUrlLoading, which picks a target from the URL's last path segment or
 * its query markers.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.MobClass;
import com.dtr.zbar.scan.CaptureActivity;
import com.google.gson.Gson;
import com.cylalix.app.educloud.EduCloudActivity;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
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
 * 网关
 */
public class GatewayFragment2 extends Fragment {

    public static GatewayFragment2 newInstance() {

        return new GatewayFragment2();
    }

    /**
     * Pull-to-refresh wrapper; its refreshable view is the WebView, and onRefreshComplete stops
     * its loading spinner.
     */
    private PullToRefreshWebView mScrollView;
    private WebView webview;
    /**
     * Portal address from the gateway response or the stored Gateway. Empty means no address is
     * known, which makes initParams fetch it first and makes a failed fetch show the retry views.
     * shouldOverrideUrlLoading also compares links with it.
     */
    private String mFirstLoadUrl = "";
    /**
     * App version code as a string, sent as the versionnum query parameter on every portal load.
     */
    private String curVer = "";
    /**
     * Set for each intercepted link from a showTitle=false marker and passed to X5BrowserActivity.
     * ssoLoigin reads it later, in its asynchronous callback.
     */
    private boolean isShowTitle = true;
    /**
     * Logged-in user read from app storage; when it is null, initParams stops before the WebView
     * is set up.
     */
    private JyUser mJyUser;
    private MainActivity mainActivity;
    private ImageView mRetryImg;
    private TextView mTipsTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gateway_fragment2, null);
        // Read before initUI because initParams and the URL builders depend on this user.
        mJyUser = (JyUser) (EyuApplication.I.readObject("eyu.user"));
        curVer = "" + EduTools.getVersionCode(getActivity());
        initUI(view);
        return view;
    }

    /**
     * Posts setRefreshing to the handler of the calling thread so that it runs 10 ms later.
     */
    private void refreshData() {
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
        // Registration lets onEventMainThread receive Bundle events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Cast to MainActivity, whose addAction, showDialog and dismissdialog are used by the link
        // and SSO handlers.
        mainActivity = ((MainActivity) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the gateway for this user and, on success, stores the Gateway and loads its portal
     * without cache. On failure it either reveals the retry views or reloads the known portal from
     * cache.
     */
    private void refreshGateway() {
        FinalHttp http = new FinalHttp();
        // A null or empty orgid is sent as an empty value.
        String orgId = TextUtils.isEmpty(mJyUser.getOrgid()) ? "" : mJyUser.getOrgid();
        // Only organame is URL-encoded, using the one-argument encode and its platform default
        // charset; the other fields are concatenated as they are.
        String url = HttpActions.GATEWAY_LOGIN + "orgaid=" + orgId + "&usertype=" + mJyUser.getSusertype()
                + "&organame=" + URLEncoder.encode(mJyUser.getOrganame()) + "&personid=" + mJyUser.getPersonid()
                + "&platformCode=" + mJyUser.getPlatformCode() + "&loginPlatformCode=" + mJyUser.getLoginPlatformCode();
        Log.i("HKX", "initGateway, url = " + url);

        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Stops the spinner here, because no page load will reach progress 100 to stop it.
                mScrollView.onRefreshComplete();
                Log.e("HKX", "------------>refreshGateway onFailure");
                // With no portal address there is nothing to show, so the retry image and tips
                // appear; tapping the image calls this method again.
                if (TextUtils.isEmpty(mFirstLoadUrl)) {
                    mRetryImg.setVisibility(View.VISIBLE);
                    mTipsTv.setVisibility(View.VISIBLE);
                } else {
                    // A portal address is known, so the page is served from cache when possible.
                    // Unlike the success path, this URL also carries loginPlatformCode.
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webview.loadUrl(mFirstLoadUrl + "&versionnum=" + curVer + "&level=" + mJyUser.getLevel() + "&loginPlatformCode=" + mJyUser.getLoginPlatformCode());
                }
                ToastUtil.showLongToast(EyuApplication.context, R.string.network_nogood);
            }

            @Override
            public void onSuccess(String t) {
                // An empty body changes nothing on screen.
                if (TextUtils.isEmpty(t))
                    return;
                Log.e("HKX", "------------>refreshGateway onSuccess");

                try {
                    // Parsing as JSONObject first makes non-JSON text throw into the catch before
                    // Gson runs.
                    String result = new JSONObject(t).toString();

                    Gateway entity = new Gson().fromJson(result, Gateway.class);
                    if (entity == null)
                        return;
                    // Stored under "eyu.gateway", which initParams reads on the next creation so
                    // the portal can load without waiting for this request.
                    EyuApplication.I.saveObject(entity, "eyu.gateway");

                    mFirstLoadUrl = entity.getMicroportalurl();
                    webview.setVisibility(View.VISIBLE);
                    mRetryImg.setVisibility(View.GONE);
                    mTipsTv.setVisibility(View.GONE);
                    // A fresh response forces a network load; onProgressChanged ends the spinner
                    // when this load reaches 100.
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webview.loadUrl(mFirstLoadUrl + "&versionnum=" + curVer + "&level=" + mJyUser.getLevel());

                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON also ends the spinner and shows the network toast.
                    mScrollView.onRefreshComplete();
                    ToastUtil.showLongToast(EyuApplication.context, R.string.network_nogood);
                }

            }
        });


    }

    private void initUI(View v) {
        mRetryImg = (ImageView) v.findViewById(R.id.loading);
        mRetryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of -1 is treated as offline, and then the tap does nothing.
                if (NetWorkUtil.networkType(getActivity()) != -1) {
                    refreshGateway();
                }
            }

        });
        mTipsTv = (TextView) v.findViewById(R.id.loading_tips);

        initRefreshScrollView(v);
    }

    private void initRefreshScrollView(View v) {

        mScrollView = (PullToRefreshWebView) v.findViewById(R.id.ptrWebView);

        // Sets the three texts the pull-to-refresh header shows while pulling, refreshing and
        // released.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载更多");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        // Runs after mRetryImg and mTipsTv are found, because initParams hides them.
        initParams();
    }

    private void initParams() {
        // Being offline only shows a toast; setup continues so a stored portal can still load from
        // cache.
        if (NetWorkUtil.networkType(getActivity()) == -1) {
            ToastUtil.showLongToast(EyuApplication.context, R.string.network_offline);
        }
        // A Gateway kept from an earlier run gives the portal address right away and hides the
        // retry views.
        Gateway entity = (Gateway) (EyuApplication.I.readObject("eyu.gateway"));
        if (null != entity) {
            mFirstLoadUrl = entity.getMicroportalurl();
            mTipsTv.setVisibility(View.GONE);
            mRetryImg.setVisibility(View.GONE);
        }

        // Without a user, no refresh listener is set and webview stays null.
        if (mJyUser == null) {
            return;
        }

        mScrollView.onRefreshComplete();
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // An offline pull ends at once. Otherwise the retry views are hidden and the
                // gateway is requested again.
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
        // webview is assigned here, before the refreshGateway call below, whose callbacks use it.
        webview = mScrollView.getRefreshableView();
        if (TextUtils.isEmpty(mFirstLoadUrl)) {
            refreshGateway(); // no portal kept yet: fetch its address first
        } else {
            webview.loadUrl(mFirstLoadUrl + "&versionnum=" + curVer + "&level=" + mJyUser.getLevel());
        }
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);

        String oldUserAgentStr = webview.getSettings().getUserAgentString();
        // Appends a space, a marker and the app version name to the default user agent.
        String newUserAgentStr = oldUserAgentStr + " tianyujxb/" + EduTools.getVersionName(getActivity());
        webview.getSettings().setUserAgentString(newUserAgentStr);

        webview.getSettings().setPluginState(WebSettings.PluginState.ON); // 开启Flash支持
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Default cache mode; the refreshGateway callbacks later set their own mode for the loads
        // they start.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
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
                // Any certificate error cancels that load rather than proceeding.
                handler.cancel();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            /**
             * @deprecated 从API 23（Android 6.0）开始，不再推荐onReceivedError(WebView,
             * WebResourceRequest, WebResourceError)使用此回调。
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Returns true, which keeps the WebView from loading the link, in every branch except
            // the orgaid or portal branch. There the default decision is returned, so only those
            // links can load in place.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean bl = true;
                String lastString = url.substring(url.lastIndexOf("/") + 1);
                Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + lastString);
                if (lastString.equals("native_820")) {  //档案
                    // Each addAction call gives MainActivity a code before the matching screen
                    // opens.
                    mainActivity.addAction("DISCOVER-JXB005");
                    Intent intent = new Intent(GatewayFragment2.this.getActivity(),
                            ArchivesActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("native_821") && mJyUser != null) {
                    Intent mIntent = new Intent(getActivity(), EduCloudActivity.class);
                    mIntent.putExtra("userId", mJyUser.getPersonid());
                    mIntent.putExtra("userName", mJyUser.getName());
                    mIntent.putExtra("userType", mJyUser.getUsertype());
                    mIntent.putExtra("classId", mJyUser.getClassid());
                    mIntent.putExtra("className", mJyUser.getClassname());
                    startActivity(mIntent);
                } else if (lastString.equals("native_822")) {
                    Intent intent = new Intent(getActivity(), NoticeResultActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("native_825")) {
                    mainActivity.addAction("DISCOVER-JXB002");
                    // Teachers get the teacher home and a logged event, and parents or students
                    // get the student list. Any other user type opens nothing, but the link is
                    // still consumed.
                    if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("type", "work_teacher_home");
                        UmengEvent.addEvent(getActivity(), "action_job", params);

                        Intent intent = new Intent(getActivity(), WorkTeacherHomeActivity.class);
                        startActivity(intent);
                    } else if (mJyUser.getUsertype().equals(UserType.PARENT.toString())
                            || mJyUser.getUsertype().equals((UserType.STUDENT.toString()))) {
                        Intent intent = new Intent(getActivity(), WorkListStudentActivity.class);
                        startActivity(intent);
                    }
                } else if (lastString.equals("native_826")) {
                    mainActivity.addAction("DISCOVER-JXB006");
                    Intent intent = new Intent(getActivity(), NotifyCenterActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("native_823") && mJyUser != null) {
                    Intent mIntent = new Intent(getActivity(), DiscoveryNotifyCenterActivity.class);
                    String text = "";
                    try {
                        // 取url倒数第二段路径并解码作为标题
                        String temp = url.substring(0, url.lastIndexOf("/"));
                        text = URLDecoder.decode(temp.substring(temp.lastIndexOf("/") + 1), "UTF-8");
                    } catch (Exception e) {
                    }
                    mIntent.putExtra("appTitle", text);
                    startActivity(mIntent);
                } else if (lastString.equals("native_827")) {
                    mainActivity.addAction("DISCOVER-JXB003");
                    // Passes the activity to MobClass.login; no screen is opened here.
                    MobClass.login(getActivity());
                } else if (lastString.equals("native_828")) {
                    mainActivity.addAction("DISCOVER-JXB004");
                    Intent intent = new Intent(GatewayFragment2.this.getActivity(),
                            ClassRecordsActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("native_829")) {
                    mainActivity.addAction("DISCOVER-JXB007");
                    Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("native_830")) {
                    Intent intent = new Intent(getActivity(), NetdiskMainActivity.class);
                    startActivity(intent);
                } else if (lastString.equals("com.kedacom.platform2mc")) {
                    // Starts another installed app by an explicit package and class;
                    // doStartThridpartApp handles the case where the app is absent.
                    doStartThridpartApp("com.kedacom.platform2mc", "com.kedacom.platform2mc.ui.MainActivity");
                } else if (lastString.equals("com.polycom.cmad.mobile.android.phone")) {
                    doStartThridpartApp("com.polycom.cmad.mobile.android.phone", "com.polycom.cmad.mobile.android.phone.PhoneStartActivity");
                } else if (lastString.equals("native_824")) {
                    // The scan screen opens only after the camera permission check passes.
                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                } else if (lastString.contains("h5urltype=true")) {
                    if (url.contains("showTitle=false")) {
                        isShowTitle = false;
                    } else {
                        isShowTitle = true;
                    }
                    // Admin links get level and loginPlatformCode if they lack them, plus idName
                    // and id by level. Levels 1 and 2 use the area, level 3 uses the organisation,
                    // and other levels add nothing. Example: level 3 with org "A" and id "9"
                    // appends "&idName=A&id=9".
                    if(url.contains("isadmin=true")){
                        if(!url.contains("&level")){
                            url = url+"&level="+mJyUser.getLevel();
                        }
                        if(!url.contains("&loginPlatformCode")){
                            url = url+"&loginPlatformCode="+ mJyUser.getLoginPlatformCode();
                        }
                        if (mJyUser.getLevel() ==1) {
                            url = url+"&idName="+mJyUser.getAreaName();
                            url = url+"&id="+mJyUser.getAreaCode();
                        } else if(mJyUser.getLevel() ==2){
                            url = url+"&idName="+mJyUser.getAreaName();
                            url = url+"&id="+mJyUser.getAreaCode();
                        }else if(mJyUser.getLevel()==3){
                            url = url+"&idName="+mJyUser.getOrganame();
                            url = url+"&id="+mJyUser.getOrgid();
                        }
                    }
                    // The final URL, including any admin parameters, is opened only after a ticket
                    // is fetched.
                    ssoLoigin(url);
                } else {
                    if (url.contains("showTitle=false")) {
                        isShowTitle = false;
                    } else {
                        isShowTitle = true;
                    }
                    // 对特殊网页等特殊处理
                    if (url.contains("edite_nat=1")) {
                        Intent i = new Intent(getActivity(), X5BrowserActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url", url);
                        i.putExtra("showTitle", isShowTitle);
                        startActivity(i);
                    } else if (url.contains("orgaid") || url.equals(mFirstLoadUrl)) {
                        bl = super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Other links open in X5BrowserActivity with platformCode and personId
                        // added by buildUrl, but no title flag. When offline, only a toast
                        // appears.
                        if (NetWorkUtil.networkType(getActivity()) == -1) {
                            ToastUtil.showLongToast(EyuApplication.context, R.string.network_nogood);
                        } else {
                            Intent i = new Intent(getActivity(), X5BrowserActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("url",
                                    buildUrl(url));
                            startActivity(i);
                        }
                    }
                }
                return bl;
            }

        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This is how a successful load ends the pull-to-refresh spinner.
                if (newProgress == 100) {
                    mScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Errors are detected from the page title: any title containing one of these
                // substrings blanks the page and shows the retry views.
                if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("无法打开")) {
                    webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    mRetryImg.setVisibility(View.VISIBLE);
                    mTipsTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // webview is null when initParams returned early for a missing user.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户点击第三方应用
     */
    private void doStartThridpartApp(String packageName, String className) {
        // Any exception from startActivity, such as no app matching the package and class, is
        // shown as a prompt to install the program.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
        }
    }


    /**
     * Posts personid and loginPlatformCode to GET_PERSON_TICKET, showing a wait dialog on start
     * and dismissing it on end or error. On the expected result code it opens the URL with
     * session, user and ticket added.
     */
    private void ssoLoigin(final String url) {

        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("personid", mJyUser.getPersonid());
        mapParams.put("loginPlatformCode", mJyUser.getLoginPlatformCode());

        BaseWebLoadManager mBaseWebLoadManager = new BaseWebLoadManager();
        mBaseWebLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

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
                    // Only this literal result code opens the browser; any other code shows the
                    // response's desc field.
                    if ("000000".equals(jObject.getString("result"))) {
                        String usessionid = "";
                        // The session id is taken from preferences under "usessionid", defaulting
                        // to empty.
                        if (TextUtils.isEmpty(usessionid)) {
                            usessionid = EyuPreference.I().getString("usessionid", "");
                        }
                        String loacalUrl = url;
                        if (loacalUrl.contains("?")) {
                            loacalUrl += "&u=" + usessionid + "&userId=" + mJyUser.getPersonid();

                        } else {
                            loacalUrl += "?u=" + usessionid + "&userId=" + mJyUser.getPersonid();
                        }
                        String securityKey = jObject.getString("ticket");
                        Intent i = new Intent(getActivity(), X5BrowserActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url", loacalUrl + "&ticket=" + securityKey);
                        i.putExtra("showTitle", isShowTitle);

                        startActivity(i);

                    } else {
                        ToastUtil.showToast(EyuApplication.context, jObject.getString("desc"));
                    }

                } catch (Exception e) {
                    // A missing field such as ticket or desc throws here and is only printed.
                    e.printStackTrace();
                }
            }
        });
        mBaseWebLoadManager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);

    }

    final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;

    /**
     * Below API 23, or when every permission is already granted, this goes straight to success
     * with false. The first missing permission triggers a request for the whole set, answered in
     * onRequestPermissionsResult.
     */
    protected void checkPermissions(int permsRequestCode, String[] permissions) {
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, permsRequestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, permsRequestCode);
        } else {
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
    }

    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN:
                // A single denied result reports failure; otherwise the scan screen opens.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionsFailed(permsRequestCode, grantResults);
                        return;
                    }
                }
                onRequestPermissionsSuccess(true, permsRequestCode);
                break;
        }
    }

    protected void onRequestPermissionsSuccess(boolean permissionRequested, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivity(intent);
        }
    }

    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
        }
    }

    private String buildUrl(String orgUrl) {
        String url = orgUrl;

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        boolean isContainParam = orgUrl.contains("?");
        if (isContainParam) {
            url += "&platformCode=" + mJyUser.getPlatformCode() + "&personId=" + mJyUser.getPersonid();
        } else {
            url += "?platformCode=" + mJyUser.getPlatformCode() + "&personId=" + mJyUser.getPersonid();
        }
        return url;
    }

    /**
     * EventBus calls this on the main thread for each posted Bundle. Only a "reflash_first_page"
     * broadcast, with a user present, re-requests the gateway.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String broadcast = bundle.getString("broadcast");

        if (!TextUtils.isEmpty(broadcast)) {
            if (broadcast.equals("reflash_first_page") && mJyUser != null) {
                refreshGateway();
            }
        }
    }
}
