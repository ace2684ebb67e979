package net.cylalix.app.eyu.ui.register.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the open platform for push: bind and unbind this device's push token, and
 * fetch a pushed message.
 */
public interface IRegisterService {
    @POST("push/addCid")
    Flowable<ResponseBody> addCid(@Body Map<String, Object> params);

    @POST("push/deleteCid")
    Flowable<ResponseBody> deleteCid(@Body Map<String, Object> params);

    /** One message of the person's message box, by "msgid". */
    @POST("message/getMsg")
    Flowable<ResponseBody> getMsg(@Body Map<String, Object> params);
}
