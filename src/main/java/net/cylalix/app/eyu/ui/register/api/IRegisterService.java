package net.cylalix.app.eyu.ui.register.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the open platform for push: bind and unbind this device's push token.
 */
public interface IRegisterService {
    @POST("push/addCid")
    Flowable<ResponseBody> addCid(@Body Map<String, Object> params);

    @POST("push/deleteCid")
    Flowable<ResponseBody> deleteCid(@Body Map<String, Object> params);
}
