package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2's RequestCallBack: what a request reports, always on the main thread.
 * onStart comes first, then onLoading while bytes move, then onSuccess or onFailure (or
 * onCancelled after HttpHandler.cancel).
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** isUploading is true while the request body goes out, false while the answer comes in. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
