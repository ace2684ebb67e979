package com.cylalix.eschoolbag.teachercontroller.authorize;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The classroom board (guid) as the platform knows it for the user: AuthClassBean as JSON.
 */
public class RequestGetClassInfo extends AuthRequest {
    @Override
    protected Request request() {
        HttpUrl url = HttpUrl.parse(AUTH_URL + "classInfo").newBuilder()
                .addQueryParameter("guid", guid)
                .addQueryParameter("account", account)
                .build();
        return new Request.Builder().url(url).build();
    }

    public void start() {
        execute();
    }
}
