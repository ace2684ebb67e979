package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: the HTTP status and the result of a finished request.
 */
public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
