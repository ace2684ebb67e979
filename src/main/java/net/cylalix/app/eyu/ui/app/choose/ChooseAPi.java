package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for choosing people from the school's departments. Methods come with the screens that call them.
 */
public interface ChooseAPi {
    @POST("class/getClassInfo")
    Flowable<ClassInfoResult> getClassInfo(@Body HashMap<String, Object> request);

    @POST("group/getGroupInfo")
    Flowable<GroupInfoResp> getGroupInfo(@Body HashMap<String, Object> request);
}
