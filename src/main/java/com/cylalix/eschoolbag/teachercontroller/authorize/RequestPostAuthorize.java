package com.cylalix.eschoolbag.teachercontroller.authorize;

import okhttp3.Request;

/**
 * Authorises the classroom board (guid) for the user.
 */
public class RequestPostAuthorize extends AuthRequest {
    @Override
    protected Request request() {
        return post("authorize");
    }
}
