package com.cylalix.eschoolbag.teachercontroller.authorize;

import okhttp3.Request;

/**
 * Signs the user in to the classroom platform.
 */
public class RequestPostLogin extends AuthRequest {
    @Override
    protected Request request() {
        return post("login");
    }
}
