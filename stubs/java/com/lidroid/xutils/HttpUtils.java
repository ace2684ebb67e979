package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Stand-in for xUtils 2's HttpUtils: requests and downloads handed on to OkHttp. Each call runs off
 * the main thread and reports to its callback on the main thread (see HttpHandler).
 */
public class HttpUtils {

    public HttpUtils() {
    }

    /** Fetches url into the file at target, with progress in onLoading and the file as the result. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target, callBack);
    }

    /** Sends a request; the result is the answer's body as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, params, null, callBack);
    }
}
