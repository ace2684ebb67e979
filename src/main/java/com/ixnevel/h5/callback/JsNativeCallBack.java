/*
 * Receives each page call relayed by WebViewJavascriptBridge, with one method per bridge method
 * and the page's argument passed on unparsed.
 */
package com.ixnevel.h5.callback;

/**
 * H5页面通过 window.WebNativeBridge 调用原生的事件；参数是页面传来的JSON字符串
 */
public interface JsNativeCallBack {
    /**
     * Payment requests carry the page's JSON exactly as it was sent.
     */
    void wxPayActionEvent(String json);

    void aliPayActionEvent(String json);

    /**
     * 跳入到答题模块：{"id","taskId","taskName"}
     */
    void homeToExamEvent(String json);

    /**
     * 跳入到详情：{"resultId"}
     */
    void homeToExamDetailsEvent(String json);

    /**
     * 操作bar的隐藏显示：{"isShow"}
     */
    void nativeFunControlBarEvent(String json);

    /**
     * Colour change request; the JSON is not read by the bridge.
     */
    void nativeFunChangeColorEvent(String json);

    void h5EnterVipCenterEvent(String json);

    /**
     * Return-to-native request from the page, passed on with its JSON.
     */
    void backToNativeEvent(String json);

    /**
     * 开始评测：{"refText","coreType","callBack"}
     */
    void startRecordEvent(String value);

    /**
     * Argument-free page calls map to argument-free events like this one.
     */
    void stopRecordEvent();

    void cancelRecordEvent();

    /**
     * Raised by the page with no payload.
     */
    void tokenOutTimeEvent();

    /**
     * 播放：{"callBack","tokenId","url","type"}
     */
    void playRecordEvent(String playUrlJson);

    /**
     * Pause request; it carries no JSON.
     */
    void pauseRecordEvent();

    /**
     * 批量下载：{"url":[...],"h5Param","callBack"}
     */
    void downloadUrlsEvent(String downloadurlStr);
}
