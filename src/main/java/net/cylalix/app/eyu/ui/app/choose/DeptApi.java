package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the department tree. Methods come with the screens that call them.
 */
public interface DeptApi {
    /** The sign-in ticket of web apps, served beside the open platform. */
    @POST("../eduopen/sso/ticket")
    Flowable<ResponseBody> getTicket(@Body HashMap<String, Object> body);

    /** Drops the server's cached class list of a user who joined a class. */
    @POST("cache/clear")
    Flowable<ResponseBody> cacheClearGet(@Body HashMap<String, Object> body);
}
