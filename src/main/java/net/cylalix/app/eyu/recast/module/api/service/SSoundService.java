package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the English-practice service. Methods come with the screens that call them.
 */
public interface SSoundService {
    @POST("appUrl")
    Flowable<SSoundResp> getAppUrl(@Body HashMap<String, Object> body);

    @POST("loginToken")
    Flowable<SSoundResp> getLoginToken(@Body HashMap<String, Object> body);
}
