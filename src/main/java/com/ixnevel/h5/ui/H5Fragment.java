/*
 * Hosts an interactive web page inside a fragment and links it to native recording and scoring,
 * audio playback, file download and navigation. setupViews reads the URL argument, registers the
 * fragment with the shared JavaScript bridge, the scoring engine and the audio recorder, and asks
 * for microphone permission. initHomeUI then shows one of three panels: the add-to-class panel,
 * the no-network panel, or a newly built WebView. The page calls native code through the bridge's
 * event methods. Several of these switch to the UI thread, store a JavaScript callback name from
 * their JSON, and reply later by loading "javascript:callback(...)" into the WebView.
 * stopRecordEvent arms a 5-second timeout that reports failure unless OnResult or onEnd removes it
 * first, and static flags let other screens request a refresh on the next onResume.
 */
package com.ixnevel.h5.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.example.ui.widget.dialog.XSDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.manager.StateUpdateManager;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.h5.utils.ActivityUtil;
import com.ixnevel.h5.utils.H5PathUtils;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.callback.RouterNavCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5
 * <p>
 * 功能：需要跟用户交互 需要操作的 h5页面
 */
public class H5Fragment extends BaseFragment implements RequestUtil.OnHttpCallBack, JsNativeCallBack,
    EngineManager.SingCallBack, DownLoadeManagerNew.OnDownLoadCallback, AudioStateCallback {
  protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";
  /**
   * What-code of the recording timeout message: stopRecordEvent posts it, and OnResult and onEnd
   * remove it.
   */
  protected static final int MESSAGE_TASK = 101;
  private static final String TAG = "HomeWorkFragment";
  /**
   * Download tag for single-file playback fetches. downloadFilesSuccess plays only entities with
   * this tag, and downloadCompleted skips batches whose first entity has it, so playback downloads
   * never reach the page's download callback.
   */
  private static final String TAG_INFO_DOWN = "-AC32DS43_00000";
  /**
   * Process-wide flags set elsewhere. onResume rebuilds the page when a flag matches this
   * fragment's URL, then clears it, so each set triggers one refresh in the first matching
   * fragment to resume.
   */
  public static boolean sUpdateClassSuccess = false;
  public static boolean sFlushHomeWork = false;
  public static boolean sFlushPractice = false;
  /**
   * Thin 2dp bar added above the WebView; each addWebView call replaces it.
   */
  ProgressView progressView;
  /**
   * 添加到班级，页面
   */
  private RelativeLayout mAddClassView;
  /**
   * 网络页面
   */
  protected RelativeLayout mNoNetworkView;
  private TextView mTextAddClassView;
  /**
   * webview 页面
   */
  private LinearLayout mWebviewLineView;
  /**
   * 刷新
   */
  private RelativeLayout mRefreshView;
  /**
   * 进度条
   */
  protected ProgressBar mProgressView;
  /**
   * 刷新
   */
  protected TextView mTextFreshView;
  /**
   * 请求
   */
  private RequestUtil mRequestUtil;
  /**
   * 是否是练习界面
   */
  private Boolean mIsPractice;
  /**
   * Shared bridge instance exposed to page script as WebNativeBridge; page calls reach the event
   * methods of this fragment once it is registered.
   */
  private WebViewJavascriptBridge bridge;
  /**
   * URL taken from the LOADURL argument. Its substrings practice, homework and homerecord decide
   * the page mode and which bridge events are acted on. Event 60000100 in onEventHandler can
   * replace it.
   */
  protected String mLoadurl;
  protected SToolBar sToolBar;
  /**
   * Directory for downloaded audio. A local copy is looked up as this path plus "/" plus the last
   * URL segment.
   */
  public String mRecordDownloadPath;
  /**
   * Written by onHiddenChanged; true until the fragment is hidden, and true again once it is
   * shown.
   */
  private boolean mIsNoHidden = true;
  private DownLoadeManagerNew mDownLoadeManager;
  WebView mWebView;
  /**
   * JavaScript function name from the last downloadUrlsEvent. It is called with h5Param when all
   * files are already local or when a page-started batch finishes.
   */
  private String callBackDownload = "";
  /////////////////////////////////////////////////子标程序///////////////////////////
  EngineManager mEngineManager;
  private AudioRecorder mAudioRecorder;
  /**
   * JavaScript callback named by the last playRecordEvent; audioUrlDuration sends the playback
   * duration to it.
   */
  private String callBackUrlDuration = "";
  /**
   * Opaque string from downloadUrlsEvent. It is handed back unchanged to callBackDownload, quoted
   * by jsSingleQuoted.
   */
  private String h5Param;
  /////////////////////////////////////////////////子标程序///////////////////////////
  String callBackGetResult = "";
  /**
   * Time of the last back press that showed the exit toast. exit compares the current time with it
   * using a 2000 ms window; the initial 0 makes the first press always show the toast.
   */
  private long mClickTime = 0;
  /**
   * 是处理h5的下载问题
   **/
  private boolean isH5DownLoad = false;

  /**
   * Full-size loading layout stacked between the progress bar and the WebView; onPageFinished
   * hides it one second after the page loads.
   */
  View loadView;

  /**
   * Stores the URL under the key LOADURL, the same key setupViews reads. Because the URL is kept
   * in the fragment arguments, it is restored when the fragment is re-created.
   */
  public static H5Fragment newInstance(String url) {
    H5Fragment fragmentOne = new H5Fragment();
    Bundle bundle = new Bundle();
    bundle.putString("LOADURL", url);
    fragmentOne.setArguments(bundle);
    return fragmentOne;
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_home_work;
  }

  /**
   * Binds the views, reads the URL and registers with the bridge. initOther then creates the
   * engine, recorder and downloader, and RECORD_AUDIO is requested with request code 1, which
   * doNext checks. The loading dialog created here is dismissed on hide, in onDestroyView and when
   * a download batch completes.
   */
  @Override
  protected void setupViews() {
    mAddClassView = findViewById(R.id.rv_add_class);
    mNoNetworkView = findViewById(R.id.rv_no_network);
    mTextAddClassView = findViewById(R.id.tv_addclass);
    mWebviewLineView = findViewById(R.id.webviewline);
    mRefreshView = findViewById(R.id.rv_refresh_layout);
    mProgressView = findViewById(R.id.progress_view);
    mTextFreshView = findViewById(R.id.text_fresh_homework);
    sToolBar = findViewById(R.id.id_home_work_tool_bar);
    mLoadurl = getArguments() != null ? getArguments().getString("LOADURL") : null;
    mTextFreshView.setOnClickListener((V) -> {
      refreshView();
    });
    bridge = WebViewJavascriptBridge.getInstance();
    // Registers this fragment with the shared bridge so page calls reach the event methods below;
    // onDestroyView undoes this with unregist.
    bridge.regist(this);
    mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(mActivity);
    initOther();
    // Asks for the microphone only when it is not yet granted; the answer arrives in
    // onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
    }
    loadingProgressDialog = new LoadingProgressDialog(mActivity, R.style.CustomDialog, "下载中");
  }

  /**
   * The engine callback and recorder registration set up here are re-added when the fragment is
   * shown, and removed on hide and in onDestroyView. The download manager receives this fragment
   * as its callback target.
   */
  private void initOther() {
    mEngineManager = new EngineManager(mActivity);
    mEngineManager.addSingCallBack(this);
    mEngineManager.initEngine();
    mAudioRecorder = AudioRecorder.GetInstance();
    mAudioRecorder.regist(this);
    mDownLoadeManager = new DownLoadeManagerNew(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    doNext(requestCode, grantResults);
  }

  /**
   * Handles only request code 1, the RECORD_AUDIO request from setupViews. A denial shows a long
   * toast, a grant does nothing, and an empty grantResults array is ignored.
   */
  private void doNext(int requestCode, int[] grantResults) {
    if (requestCode == 1 && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
      ToastUtils.showLong(mActivity, "禁止'录音权限'将影响您的使用,请开启");
    }
  }

  /**
   * Swaps the no-network panel for the spinner; it does not rebuild or reload the page.
   */
  protected void refreshView() {
    if (mNoNetworkView != null) {
      mNoNetworkView.setVisibility(View.GONE);
      mProgressView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the spinner, builds the panels for the current URL, and creates the request helper whose
   * replies arrive in onSuccessful and onFailed.
   */
  protected void initDatas() {
    mProgressView.setVisibility(View.GONE);
    initHomeUI();
    initRequest();
  }

  /**
   * Chooses which panel to show. Offline, only the no-network panel is shown. Online, a non-null
   * class id that is empty or "0" shows the add-to-class panel for homework URLs and the WebView
   * for practice URLs; any other class id, including null, shows the WebView. Example: class id
   * "0" with a homework URL leads to showViewByClassId(true). Every call that shows the WebView
   * builds a new one, so calling this method also reloads the page.
   */
  protected void initHomeUI() {
    //true 为练习，false为作业
    mIsPractice = mLoadurl.contains("practice");
    initSkin(mTextAddClassView);
    mTextAddClassView.setOnClickListener((V) -> {
      showAddClassDialog();
    });
    mRefreshView.setOnClickListener((V) -> {
      // Tapping the refresh panel runs the whole panel choice again, which rebuilds the WebView
      // when the checks pass.
      initHomeUI();
    });
    if (NetWorkUtil.getInstance().isConnected(mActivity)) {
      //有网登录后添加到班级页面
      mNoNetworkView.setVisibility(View.GONE);
      UserInfoConfigs userInfoConfigs = UserInfoConfigs.getInstance();
      if (userInfoConfigs.getClassId() != null
          && (TextUtils.isEmpty(userInfoConfigs.getClassId())
          || "0".equals(userInfoConfigs.getClassId()))) {
        if (mIsPractice) {
          showViewByClassId(false);
        } else {
          showViewByClassId(true);
        }
      } else {
        showViewByClassId(false);
      }
    } else {
      //断网页面
      mAddClassView.setVisibility(View.GONE);
      mWebviewLineView.setVisibility(View.GONE);
      mNoNetworkView.setVisibility(View.VISIBLE);
    }
  }

  protected void initRequest() {
    // Replies for this helper are delivered to onSuccessful and onFailed on this fragment.
    mRequestUtil = RequestUtil.newInstance();
    //设置请求的回掉
    mRequestUtil.mOnHttpCallBack = this;
  }

  /**
   * 动态设置颜色
   */
  private void initSkin(View view) {
    // Skips styling when the view or the host activity is not available.
    if (view == null || mActivity == null) {
      return;
    }
    // Sizes the button background for a 50dp height, converted to pixels for this screen.
    int height = DisplayUtil.dip2px(mActivity, 50);
    DrawableUtil.getInstance().setButtonBackground(mActivity, view, height);
  }

  /**
   * 显示添加班级 dialog
   */
  private void showAddClassDialog() {
    ActivityUtil.startActivity(getActivity(), AddToClassActivity.class, null);
  }

  /*显示添加班级页面还是webview页面*/
  private void showViewByClassId(boolean needAddClass) {
    // The two panels are exclusive. The WebView is torn down and rebuilt only when it is being
    // shown, so showing the add-class panel keeps any earlier WebView, hidden.
    if (mActivity != null) {
      mAddClassView.setVisibility(needAddClass ? View.VISIBLE : View.GONE);
      mWebviewLineView.setVisibility(!needAddClass ? View.VISIBLE : View.GONE);
      if (!needAddClass) {
        removeAndClearWebView();
        addWebView();
      }
    }
  }

  /**
   * Adds three views to the vertical container in this order: the 2dp progress bar, the loading
   * overlay, then the WebView. It then configures the WebView and loads mLoadurl. Caching is
   * turned off so every load fetches from the network, and the user agent is extended with the
   * package name and app version name.
   */
  private void addWebView() {
    mWebView = null;
    mWebView = new WebView(mActivity);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    mWebView.setLayoutParams(layoutParams);
    progressView = new ProgressView(mActivity);
    progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
        , DensityUtil.dp2px(mActivity, 2)));
    progressView.setColor(mActivity.getResources().getColor(R.color.colorPrimary));
    // Starts the bar at 10 so it is visible before the first progress callback arrives.
    progressView.setProgress(10);
    loadView = View.inflate(mActivity, com.example.ui.R.layout.loading_layout,null);
    loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
        , ViewGroup.LayoutParams.MATCH_PARENT));

    mWebviewLineView.addView(progressView);
    mWebviewLineView.addView(loadView);
    mWebviewLineView.addView(mWebView);
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setUserAgentString(
        settings.getUserAgentString() + " singsound(" + MobileUtil.getPackageName() + ")/"
            + MobileUtil.getAppVersionName());
    // Fixes text zoom at 100 percent so the system font size setting does not resize page text.
    settings.setTextZoom(100);
    // Exposes the shared bridge object to page script under the name WebNativeBridge.
    mWebView.addJavascriptInterface(bridge, "WebNativeBridge");
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
        // Progress 100 is not forwarded to the bar; the bar is hidden one second after
        // onPageFinished instead.
        if(newProgress != 100){
          progressView.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
      }

      @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e(TAG, "onConsoleMessage: msg "
            + consoleMessage.message()
            + " sourceId :"
            + consoleMessage.sourceId()
            + "  messageLevel :"
            + consoleMessage.messageLevel()
            + "  lineNumber :"
            + consoleMessage.lineNumber());
        return super.onConsoleMessage(consoleMessage);
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.error("onPageStarted");
        super.onPageStarted(view, url, favicon);
      }

      // Only logs each requested URL; returning the super result lets the WebView load it
      // normally.
      @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtils.error(url);
        return super.shouldInterceptRequest(view, url);
      }

      @Override public void onPageFinished(WebView view, String url) {
        LogUtils.error("onPageFinished");
        // Waits one second, then hides the progress bar, the loading overlay and the toolbar. The
        // runnable reads the fields when it runs, so it acts on whatever views addWebView last
        // created.
        mWebView.postDelayed(new Runnable() {
          @Override public void run() {
            progressView.setVisibility(View.GONE);
            loadView.setVisibility(View.GONE);
            sToolBar.setVisibility(View.GONE);
          }
        }, 1000);
        super.onPageFinished(view, url);
      }

    });
    mWebView.loadUrl(mLoadurl);
  }

  /**
   * Detaches the progress bar, loading view and WebView, then destroys the WebView. mWebView keeps
   * pointing at the destroyed view until addWebView replaces it.
   */
  private void removeAndClearWebView() {
    if (mWebviewLineView != null) {
      mWebviewLineView.removeAllViews();
    }
    if (mWebView != null) {
      mWebView.destroy();
    }
  }

  /**
   * Turns any string into a single-quoted JavaScript literal. Backslashes are doubled first so the
   * escapes added afterwards are not doubled again; then quotes, line feeds and carriage returns
   * are escaped. A null input becomes the text 'null' through String.valueOf. Example: it's
   * becomes 'it\'s'.
   */
  private static String jsSingleQuoted(String value) {
    return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
        .replace("\n", "\\n").replace("\r", "\\r") + "'";
  }

  @Override
  public void onSuccessful(RequestTypeEnum typeEnum, Object o) {
  }

  /**
   * Shows the request error text as a short toast.
   */
  @Override
  public void onFailed(String errorMsg) {
    ToastUtils.showShort(mActivity, errorMsg);
  }

  /**
   * Showing the fragment re-adds the engine and recorder callbacks, then calls onResume to apply
   * any pending refresh flags. Hiding it dismisses the loading dialog and detaches both callbacks.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden == false) {
      mEngineManager.addSingCallBack(this);
      mAudioRecorder.regist(this);
      onResume();
    } else {
      loadingProgressDialog.dismiss();
      mAudioRecorder.unregist(this);
      mEngineManager.removeSingCallBack(this);
    }
    mIsNoHidden = !hidden;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!TextUtils.isEmpty(mLoadurl)) {
      if (sFlushPractice && mLoadurl.contains("practice")) {
        //刷新当前界面
        initHomeUI();
        sFlushPractice = false;
      }
      if (sFlushHomeWork && mLoadurl.contains("homework")) {
        //刷新当前界面
        initHomeUI();
        sFlushHomeWork = false;
      }
      if (sUpdateClassSuccess) {
        // mIsPractice is set by initHomeUI from the URL.
        if (!mIsPractice) {
          //刷新当前页面的webview
          initHomeUI();
        }
        sUpdateClassSuccess = false;
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Unregisters from the bridge, destroys the WebView, dismisses the dialog, and detaches the
    // recorder and engine callbacks.
    super.onDestroyView();
    if (bridge != null) bridge.unregist();
    removeAndClearWebView();
    loadingProgressDialog.dismiss();
    mAudioRecorder.unregist(this);
    mEngineManager.removeSingCallBack(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void tokenOutTimeEvent() {
    // Passes a token timeout reported by the bridge to the app-level callback in BuildConfigs,
    // when one is set.
    if (BuildConfigs.getInstance().getTimeOutCallBack() != null) {
      BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
    }
  }

  /**
   * 播放录音
   */
  @Override
  public void playRecordEvent(String playUrlJson) {
    // Expects JSON with callBack, tokenId, url and type. A missing key throws JSONException, and
    // the event is then only logged. The callback name is stored before playback starts so
    // audioUrlDuration can report to it.
    mActivity.runOnUiThread(() -> {
      if (playUrlJson != null) {
        try {
          JSONObject jsonObject = new JSONObject(playUrlJson);
          ArrayList<String> urls = new ArrayList<>();
          callBackUrlDuration = jsonObject.getString("callBack");
          String tokenid = jsonObject.getString("tokenId");
          String url = jsonObject.getString("url");
          String type = jsonObject.getString("type");
          urls.add(url);
          playMP3(tokenid, type, urls);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Chooses the audio source in this order. First, for type "2" with a tokenId that is not empty,
   * "0" or "-1", it plays <external files>/record/<tokenId>.wav if that file exists inside the
   * record folder. Otherwise, a single URL plays the cached copy in mRecordDownloadPath, or
   * downloads it with TAG_INFO_DOWN and plays it in downloadFilesSuccess. Several URLs are mapped
   * to local paths and passed to onPlayList without any download. Example: tokenId "42" looks for
   * record/42.wav.
   */
  private void playMP3(String tokenId, String type, ArrayList<String> urls) {
    if (urls == null || urls.size() == 0) {
      ToastUtils.showShort(mActivity, "音频地址有误");
      return;
    }

    if ("2".equals(type)
        && !StringUtil.isEmpty(tokenId)
        && !tokenId.equals("0")
        && !tokenId.equals("-1")) {
      //下面是获取是否存在录音
      String recordDir = AiUtil.externalFilesDir(mActivity) + "/record/";
      String recordWavPath = recordDir + tokenId + ".wav";
      //如果录音存在，就播放录音文件
      if (isInsideFolder(new File(recordDir), new File(recordWavPath))
          && fileIsExists(recordWavPath)) {
        mAudioRecorder.onPlay(true, recordWavPath);
        return;
      }
    }

    if (urls.size() == 1) {
      String downLoadFileName = getDownLoadFileName(urls.get(0));
      String recordDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
      if (fileIsExists(recordDownLoadPath)) {
        mAudioRecorder.onPlay(true, recordDownLoadPath);
      } else {
        FileDownloadEntity entity = new FileDownloadEntity();
        entity.setFileDownloadInfo(mActivity, TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
        // Marks the pending download as a playback fetch so downloadCompleted does not call the
        // page's download callback.
        isH5DownLoad = false;
        mDownLoadeManager.startDownloadTask(entity);
      }
    } else {
      // Assumes every file is already in mRecordDownloadPath; this branch starts no download.
      ArrayList<String> newNativeurls = new ArrayList<>();
      for (int i = 0; i < urls.size(); i++) {
        String downLoadFileName = getDownLoadFileName(urls.get(i));
        String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
        newNativeurls.add(itemDownLoadPath);
      }
      isH5DownLoad = false;
      mAudioRecorder.onPlayList(true, newNativeurls);
    }
  }

  /**
   * Compares canonical paths, which resolve .. segments and symbolic links. It requires a
   * separator after the base path, so a sibling folder such as record2 does not match record. Any
   * IOException counts as outside.
   */
  private boolean isInsideFolder(File base, File file) {
    try {
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      return filePath.startsWith(basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns false for a missing file or for any exception raised while building the File, such as
   * a null path.
   */
  public boolean fileIsExists(String filepath) {
    try {
      File f = new File(filepath);
      if (!f.exists()) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  public String getDownLoadFileName(String url) {
    String[] urlchars = url.split("/");
    String downLoadFileName = urlchars[urlchars.length - 1];
    return downLoadFileName;
  }

  @Override
  public void pauseRecordEvent() {
    // Calls onPlayList with false and no list on the UI thread; any exception is logged and
    // ignored.
    mActivity.runOnUiThread(() -> {
      try {
        mAudioRecorder.onPlayList(false, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void cancelRecordEvent() {
    Log.e(TAG, "cancelRecordEvent: ");
    // Cancels the engine recording on the UI thread. The pending timeout, if any, is left in
    // place.
    mActivity.runOnUiThread(() -> mEngineManager.cancelRecord());
  }

  @Override
  public void downloadUrlsEvent(String downloadurlStr) {
    com.alibaba.fastjson.JSONObject object =
        com.alibaba.fastjson.JSONObject.parseObject(downloadurlStr);
    h5Param = object.getString("h5Param");
    callBackDownload = object.get("callBack").toString();
    LogUtils.error("h5Param:" + h5Param);
    //点击后直接可一下载操作
    mActivity.runOnUiThread(() -> {
      // checkIsDownload returns true when at least one file is missing, so false here means every
      // file is already local.
      if (checkIsDownload(downloadurlStr) == false) {//已经下载
        // Example: callback onDone with h5Param abc runs javascript:onDone('abc').
        mWebView.loadUrl("javascript:" + callBackDownload + "(" + jsSingleQuoted(h5Param) + ")");
      } else {//="未下载"
        if (!NetWorkUtil.getInstance().isConnected(mActivity)) {
          //提示没有网络
          ToastUtils.showCenterToast(mActivity, getResources().getString(R.string.no_net));
        } else {//有网络
          //检测内存（剩下的内存是100M）
          if (getRamSize() == false) {
            final XSDialog xsDialog = XSDialogHelper.createSuccessDialog(mActivity)
                .setCancelable(false)
                .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
                .setPositiveButtonText(R.string.txt_clear_cache)
                .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only clears the cache; the page has to send the download request again.
                    BuildConfigs.getInstance().clearAppCache(mActivity);
                  }
                })
                .setMsgTitle("内存空间不足100M！")
                .setMsgDesc("需清除缓存才能作答")
                .create();
            xsDialog.show();
          } else {
            //判断当前是不是wifi网络
            if (getWifiStatu() == false) {
              //点击下载后才调用方法
              final XSDialog xsDialog = XSDialogHelper.createDownloadDialog(mActivity)
                  .setCancelable(false)
                  .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                  .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  })
                  .setPositiveButtonText(R.string.txt_download_continue)
                  .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      //d处理下载逻辑
                      dialog.dismiss();
                      // The download starts only after the user confirms use of mobile data.
                      downLoadUrl(downloadurlStr);
                    }
                  })
                  .setMsgTitle("当前是非WiFi网络！")
                  .setMsgDesc("是否使用流量继续下载？")
                  .create();
              xsDialog.show();
            } else {
              downLoadUrl(downloadurlStr);
            }
          }
        }
      }
    });
  }

  /*
   * 方法是做下载
  * */
  public void downLoadUrl(String downloadurlStr) {
    // Queues one entity per URL, tagged with TAG, into mRecordDownloadPath. It sets isH5DownLoad
    // so downloadCompleted replies to the page, and shows the loading dialog until that batch
    // completes. A JSON parsing error before the queue call means no download starts.
    if (downloadurlStr != null) {
      try {
        JSONObject jsonObject = new JSONObject(downloadurlStr);
        ArrayList<FileDownloadEntity> entities = new ArrayList<>();
        org.json.JSONArray arrayUrls = jsonObject.getJSONArray("url");
        for (int i = 0; i < arrayUrls.length(); i++) {
          String downloadUrl = arrayUrls.getString(i);
          FileDownloadEntity entity = new FileDownloadEntity();
          entity.setFileDownloadInfo(mActivity, TAG, downloadUrl, mRecordDownloadPath);
          entities.add(entity);
        }
        isH5DownLoad = true;
        mDownLoadeManager.startDownloadTask(entities);
        loadingProgressDialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /*
   *
   * 检测当前是不是wifi的网络
   * */
  public boolean getWifiStatu() {
    // Defaults to true, so a failed WiFi check skips the mobile-data prompt.
    boolean flag_statu = true;
    try {
      flag_statu = NetWorkUtil.getInstance().isWifi(mActivity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag_statu;
  }

  /**
   * Returns false when available internal storage is at most 100 MB (100 * 1024 * 1024 =
   * 104,857,600 bytes). If the check throws, it keeps the default true and the download proceeds.
   */
  public boolean getRamSize() {
    boolean flag_size = true;
    try {
      if (FileUtil.getAvailableInternalMemorySize() <= 100 * 1024 * 1024) {//内存小于100M
        flag_size = false;
      } else {
        flag_size = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag_size;
  }

  /**
   * Returns true as soon as one listed file is absent from mRecordDownloadPath. Null input,
   * malformed JSON or an empty url array return false, which downloadUrlsEvent treats as all files
   * present.
   */
  public boolean checkIsDownload(String value) {
    boolean flag = false;
    if (value != null) {
      try {
        JSONObject jsonObject = new JSONObject(value);
        org.json.JSONArray array_urls = jsonObject.getJSONArray("url");
        for (int i = 0; i < array_urls.length(); i++) {
          String item_downloadurl = array_urls.getString(i);
          //获取下载路径
          //的到录音文件的名字
          String downLoadFileName = getDownLoadFileName(item_downloadurl);
          String recordDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
          File recordFile = new File(recordDownLoadPath);
          if (!recordFile.exists()) {
            flag = true;
            break;
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return flag;
  }

  /*vip支付方法*/
  @Override
  public void wxPayActionEvent(String json) {
  }

  /*vip支付 方法*/
  @Override
  public void aliPayActionEvent(String json) {
  }

  /*跳入到答题模块*/
  @Override
  public void homeToExamEvent(String json) {
    // Reads id, taskId and taskName, and opens the answer screen only on homework or homerecord
    // pages; other pages ignore the event.
    Log.w(TAG, "homeToExamEvent loadUrl: " + mLoadurl);
    com.alibaba.fastjson.JSONObject object =
        com.alibaba.fastjson.JSONObject.parseObject(json);

    String paperId = object.getString("id");
    String taskId = object.getString("taskId");
    String examName = object.getString("taskName");

    if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
      startActivityAnswerHome(paperId, taskId, examName);
    }
  }

  /*跳入到详情的数据*/
  @Override
  public void homeToExamDetailsEvent(String json) {
    // Opens the school report for resultId only on homework or homerecord pages.
    Log.w(TAG, "homeToExamDetailsEvent loadUrl: " + mLoadurl);
    com.alibaba.fastjson.JSONObject jsonObject =
        com.alibaba.fastjson.JSONObject.parseObject(json);

    String resultId = jsonObject.getString("resultId");
    if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
      mockExamActivitySchoolReport(resultId);
    }
  }

  /** 操作bar的隐藏显示 */
  @Override
  public void nativeFunControlBarEvent(String json) {
    // Reads isShow from the JSON and passes it to StateUpdateManager, which notifies its
    // listeners.
    boolean isShow = JSON.parseObject(json).getBoolean("isShow");
    StateUpdateManager.getInstance().notifyStateUpdate(isShow);
  }

  @Override
  public void nativeFunChangeColorEvent(String json) {
  }

  /**
   * 去支付页面
   */
  @Override
  public void h5EnterVipCenterEvent(String json) {
    // If routing cannot find the pay page, onLost falls back to the app's pay callback in
    // BuildConfigs, or shows a toast when none is set.
    CoreRouter.getInstance()
        .payActivityVipCenter(mActivity, new RouterNavCallback() {
          @Override public void onLost(Postcard postcard) {
            super.onLost(postcard);
            if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
              BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
            } else {
              ToastUtils.showShort(mActivity, "未添加支付页面");
            }
          }
        });
  }

  /**
   * 关闭H5界面
   */
  @Override
  public void backToNativeEvent(String json) {
    // Closes the hosting activity, if the fragment is still attached to one.
    FragmentActivity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  //子标开始录音
  @Override
  public void startRecordEvent(String value) {
    // optString gives an empty string for a missing key, so a JSON without callBack clears
    // callBackGetResult and no result is sent to the page. The callback is stored before recording
    // starts so replies can find it.
    mActivity.runOnUiThread(() -> {
      try {
        org.json.JSONObject startJson = new org.json.JSONObject(value);
        String mRetext = startJson.optString("refText");
        String mCoreType = startJson.optString("coreType");
        this.callBackGetResult = startJson.optString("callBack");
        mEngineManager.startRecord(mRetext, mCoreType);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    });
  }

  //子标结束录音
  @Override
  public void stopRecordEvent() {
    // Stops recording and arms a 5-second timeout. Any earlier pending timeout is removed first,
    // so at most one is queued; OnResult and onEnd remove it when the engine answers.
    mActivity.runOnUiThread(() -> {
      mEngineManager.stopRecord();
      mHandler.removeMessages(MESSAGE_TASK);
      mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, 5000);
    });
  }

  /**
   * Uses the looper of the thread that constructs the fragment. On timeout it cancels the
   * recording and sends {"isSuccess":"0","result":""} to the stored recording callback, if one is
   * set.
   */
  protected Handler mHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_TASK:
          //超时回调
          if (mEngineManager != null) mEngineManager.cancelRecord();
          if (mWebView != null) {
            String result = "{" + "\"isSuccess\":\"0\"" + "," + "\"result\":\"\"" + "}";
            if (!TextUtils.isEmpty(callBackGetResult)) {
              mWebView.loadUrl("javascript:" + callBackGetResult + "(" + result + ")");
              LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + result + ")");
            }
          }
          break;
      }
      return true;
    }
  });

  @Override
  public void onEventHandler(EventBusManager.MessageEvent messageEvent) {
    // Event 50000100 reloads the current URL. Event 60000100 replaces mLoadurl with
    // H5PathUtils.h5Complete(0) and loads it, but only on homework or homerecord pages. Both
    // events act only when a WebView exists.
    switch (messageEvent.eventType) {
      case 50000100: //支付购买
        LogUtils.error("支付成功：重新加载 " + mLoadurl);
        if (mWebView != null) mWebView.loadUrl(mLoadurl);
        break;
      case 60000100:
        if (mWebView != null) {
          if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
            mLoadurl = H5PathUtils.h5Complete(0);
            mWebView.loadUrl(mLoadurl);
          }
        }
        break;
    }
  }

  private void startActivityAnswerHome(String paperId, String taskId, String examName) {
    // onLost fires when routing finds no target, which is reported as a toast.
    CoreRouter.getInstance()
        .mockExamActivityAnswerHome(getActivity(), paperId,
            taskId, examName, true, new RouterNavCallback() {
              @Override public void onLost(Postcard postcard) {
                super.onLost(postcard);
                ToastUtils.showShort(getActivity(), "未安装模考模块");
              }
            });
  }

  private void mockExamActivitySchoolReport(String resultId) {
    CoreRouter.getInstance().mockExamActivitySchoolReport(getActivity(), resultId,
        true, new RouterNavCallback() {
          @Override public void onLost(Postcard postcard) {
            super.onLost(postcard);
            ToastUtils.showShort(getActivity(), "未安装模考模块");
          }
        });
  }

  /**
   * Only logs the failure; the loading dialog stays open until downloadCompleted.
   */
  @Override public void downloadFilesFailed(int code, String message, FileDownloadEntity failedEntity) {
    LogUtils.debug("downloadFilesFailed code: " + code + "  message: " + message + "  entity: " +
        failedEntity);
  }

  /**
   * Plays a finished file only if it has TAG_INFO_DOWN and the activity is still alive; files with
   * other tags wait for downloadCompleted.
   */
  @Override public void downloadFilesSuccess(FileDownloadEntity entity) {
    LogUtils.debug("downloadFilesSuccess entity: " + entity);
    if (isCanShow()) {
      if (TAG_INFO_DOWN.equals(entity.fileTag)) {
        mActivity.runOnUiThread(() -> {
          try {
            mAudioRecorder.onPlay(true, entity.filePath);
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
      }
    }
  }

  /**
   * Treats a null activity as gone, and from API 17 also a destroyed one, since isDestroyed is
   * available only from that level.
   */
  protected boolean isCanShow() {
    boolean isCanShow = true;
    FragmentActivity activity = getActivity();
    if (Build.VERSION.SDK_INT >= 17) {
      if (activity == null || activity.isDestroyed()) {
        isCanShow = false;
      }
    } else {
      if (activity == null) {
        isCanShow = false;
      }
    }
    return isCanShow;
  }

  /**
   * Dismisses the loading dialog. It then calls the page's download callback with h5Param only
   * when the first entity is not a playback download and downLoadUrl has set isH5DownLoad. A null
   * or empty list only dismisses the dialog.
   */
  @Override
  public void downloadCompleted(ArrayList<FileDownloadEntity> entitys) {
    if (isCanShow()) {
      loadingProgressDialog.dismiss();
      LogUtils.debug("downloadCompleted entities: " + entitys);
      //标签不等于播放录音的下载标签
      if (entitys != null && entitys.size() > 0
          && (!TAG_INFO_DOWN.equals(entitys.get(0).fileTag))) {
        mActivity.runOnUiThread(() -> {
          try {
            if (isH5DownLoad) {
              mWebView.loadUrl("javascript:" + callBackDownload + "(" + jsSingleQuoted(h5Param) + ")");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
      }
    }
  }

  @Override public void audioPlayCompelete() {
    mActivity.runOnUiThread(() -> {
    });
  }

  @Override public void audioPlayError() {
  }

  /**
   * Sends {"duration":n} to the callback named by the last playRecordEvent. Example: a duration of
   * 3200 runs javascript:cb({"duration":3200}).
   */
  @Override public void audioUrlDuration(long duration) {
    mActivity.runOnUiThread(() -> {
      try {
        String durationStr = "{" + "\"duration\":" + duration + "}";
        mWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + durationStr + ")");
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void OnReadyCompelete() {
  }

  /**
   * Removes the pending timeout, then wraps the engine JSON as {"isSuccess":"1","result":<object>}
   * for the recording callback.
   */
  @Override
  public void OnResult(JSONObject object) {
    mActivity.runOnUiThread(() -> {
      try {
        mHandler.removeMessages(MESSAGE_TASK);
        LogUtils.error("callBackGetResult:" + callBackGetResult);
        String result = "{" + "\"isSuccess\":\"1\"" + "," + "\"result\":" + object.toString() + "}";
        if (!TextUtils.isEmpty(callBackGetResult)) {
          mWebView.loadUrl("javascript:" + callBackGetResult + "(" + result + ")");
          LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + result + ")");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  @Override
  public void OnError(String type, String errMsg) {
  }

  @Override
  public void onRecordStop() {
  }

  @Override
  public void onEnd(ResultBody body) {
    // Removes the timeout. A non-zero code sends the same failure payload as the timeout; code 0
    // sends nothing here, so success is reported only by OnResult.
    mActivity.runOnUiThread(() -> {
      try {
        mHandler.removeMessages(MESSAGE_TASK);
        if (body.getCode() != 0) {
          String result = "{" + "\"isSuccess\":\"0\"" + "," + "\"result\":\"\"" + "}";
          if (!TextUtils.isEmpty(callBackGetResult)) {
            mWebView.loadUrl("javascript:" + callBackGetResult + "(" + result + ")");
            LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + result + ")");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  //方法里面处理界面回退
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first moves through the WebView history. At the first history entry, only a press with
    // repeat count 0 reaches exit, so a held key does not count twice. The method always returns
    // true, marking every key as consumed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      Log.d("H5Fragment事件", "OK");
      mWebView.goBack();//返回上一页面
    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      //两次后退操作退出程序

      exit();//退出程序

    }
    return true;
  }

  protected void exit() {
    // Two back presses within 2000 ms close the app. The first press shows a toast and records the
    // time. The second finishes the activity and its task affinity, then ends the process with
    // System.exit(0). Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only show
    // the toast again.
    if ((System.currentTimeMillis() - mClickTime) > 2000) {
      Toast.makeText(mActivity, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
      mClickTime = System.currentTimeMillis();
    } else {
      mActivity.finish();
      ActivityCompat.finishAffinity(mActivity);
      System.exit(0);
    }
  }
}
