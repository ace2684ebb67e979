package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.AdBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the home micro-apps. Methods come with the screens that call them.
 */
public interface MicroAppService {
    @POST("list")
    Flowable<MainAppResponse> getMainApp(@Body HashMap<String, Object> body);

    @POST("banner")
    Flowable<AdBean> getAdList(@Body HashMap<String, Object> body);

    @POST("save")
    Flowable<CommonBean> saveApp(@Body HashMap<String, Object> body);
}
