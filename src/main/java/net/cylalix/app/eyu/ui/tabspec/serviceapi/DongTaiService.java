package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of space posts. Methods come with the screens that call them.
 */
public interface DongTaiService {
    @POST("forward")
    Flowable<HashMap<String, Object>> sendForward(@Body Map<String, Object> body);

    @POST("comment")
    Flowable<HashMap<String, Object>> sendComment(@Body Map<String, Object> body);
}
