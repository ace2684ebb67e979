package net.cylalix.app.eyu.ui.register_new.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the open platform for accounts: sign-in.
 */
public interface IRegisterService {
    /** Answer: {"code":"000000","data":user,"token":...}, or another code with a "msg". */
    @POST("user/login")
    Flowable<ResponseBody> login(@Body Map<String, Object> params);
}
