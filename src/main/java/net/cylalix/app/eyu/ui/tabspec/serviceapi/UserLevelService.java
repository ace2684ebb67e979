package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of user levels. Methods come with the screens that call them.
 */
public interface UserLevelService {
    @POST("userLevel")
    Flowable<UserLevel> getUserLevel(@Body HashMap<String, Object> body);
}
