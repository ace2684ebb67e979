/*
 * Keeps one JsNativeCallBack at a time: regist replaces it and unregist clears it. Every exposed
 * method logs its own name through callBack, reads the current receiver once into a local, and
 * forwards the page's argument unchanged to the matching Event method.
 */
package com.ixnevel.h5.core;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixnevel.h5.callback.JsNativeCallBack;

/**
 * 页面脚本的桥：以 window.WebNativeBridge 注入WebView，每个方法把页面的调用交给注册的 JsNativeCallBack。
 * 页面调用在WebView的脚本线程上到达；没有注册者时调用被忽略。
 */
public class WebViewJavascriptBridge {
    private static final String TAG = "WebViewJavascriptBridge";
    /**
     * Lazy singleton; getInstance is synchronized so only one instance is created.
     */
    private static WebViewJavascriptBridge instance;
    /**
     * volatile so a registration made on the UI thread is seen by page calls arriving on another
     * thread.
     */
    private volatile JsNativeCallBack mCallBack;

    public static synchronized WebViewJavascriptBridge getInstance() {
        if (instance == null) {
            instance = new WebViewJavascriptBridge();
        }
        return instance;
    }

    /**
     * A second registration replaces the first, so only one receiver gets page calls.
     */
    public void regist(JsNativeCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Clears whichever receiver is set, not a particular one.
     */
    public void unregist() {
        mCallBack = null;
    }

    /**
     * Logs the method name even when nothing is registered, then returns the current receiver.
     */
    private JsNativeCallBack callBack(String name) {
        Log.d(TAG, name);
        return mCallBack;
    }

    @JavascriptInterface
    public void wxPayAction(String json) {
        // Reading the receiver into a local keeps the null check and the call on the same
        // receiver, even if unregist runs between them.
        JsNativeCallBack c = callBack("wxPayAction");
        if (c != null) c.wxPayActionEvent(json);
    }

    @JavascriptInterface
    public void aliPayAction(String json) {
        JsNativeCallBack c = callBack("aliPayAction");
        if (c != null) c.aliPayActionEvent(json);
    }

    @JavascriptInterface
    public void homeToExam(String json) {
        JsNativeCallBack c = callBack("homeToExam");
        if (c != null) c.homeToExamEvent(json);
    }

    @JavascriptInterface
    public void homeToExamDetails(String json) {
        JsNativeCallBack c = callBack("homeToExamDetails");
        if (c != null) c.homeToExamDetailsEvent(json);
    }

    @JavascriptInterface
    public void nativeFunControlBar(String json) {
        JsNativeCallBack c = callBack("nativeFunControlBar");
        if (c != null) c.nativeFunControlBarEvent(json);
    }

    @JavascriptInterface
    public void nativeFunChangeColor(String json) {
        JsNativeCallBack c = callBack("nativeFunChangeColor");
        if (c != null) c.nativeFunChangeColorEvent(json);
    }

    @JavascriptInterface
    public void h5EnterVipCenter(String json) {
        JsNativeCallBack c = callBack("h5EnterVipCenter");
        if (c != null) c.h5EnterVipCenterEvent(json);
    }

    @JavascriptInterface
    public void backToNative(String json) {
        JsNativeCallBack c = callBack("backToNative");
        if (c != null) c.backToNativeEvent(json);
    }

    @JavascriptInterface
    public void startRecord(String json) {
        JsNativeCallBack c = callBack("startRecord");
        if (c != null) c.startRecordEvent(json);
    }

    /**
     * Takes no argument, so it forwards to the argument-free event.
     */
    @JavascriptInterface
    public void stopRecord() {
        JsNativeCallBack c = callBack("stopRecord");
        if (c != null) c.stopRecordEvent();
    }

    @JavascriptInterface
    public void cancelRecord() {
        JsNativeCallBack c = callBack("cancelRecord");
        if (c != null) c.cancelRecordEvent();
    }

    @JavascriptInterface
    public void tokenOutTime() {
        JsNativeCallBack c = callBack("tokenOutTime");
        if (c != null) c.tokenOutTimeEvent();
    }

    @JavascriptInterface
    public void playRecord(String json) {
        JsNativeCallBack c = callBack("playRecord");
        if (c != null) c.playRecordEvent(json);
    }

    @JavascriptInterface
    public void pauseRecord() {
        JsNativeCallBack c = callBack("pauseRecord");
        if (c != null) c.pauseRecordEvent();
    }

    /**
     * The JSON holding the list of URLs is passed on unparsed.
     */
    @JavascriptInterface
    public void downloadUrls(String json) {
        JsNativeCallBack c = callBack("downloadUrls");
        if (c != null) c.downloadUrlsEvent(json);
    }
}
