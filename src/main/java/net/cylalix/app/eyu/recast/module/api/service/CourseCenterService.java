package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the course centre (homework). Methods come with the screens that call them.
 */
public interface CourseCenterService {
    /** Collects a textbook resource for the user. */
    @POST("resource/collect")
    Flowable<BaseResponseResult> collectionRes(@Body CollectionResBody body);
}
