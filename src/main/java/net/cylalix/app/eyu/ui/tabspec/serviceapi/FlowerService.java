package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of red flowers. Methods come with the screens that call them.
 */
public interface FlowerService {
    @POST("count")
    Flowable<RedFlower> getFlowerCount(@Body HashMap<String, Object> body);

    @POST("workCount")
    Flowable<CommonBean> getWorkCount(@Body HashMap<String, Object> body);
}
