/*
 * Declares the Retrofit endpoints for discussion management, user lookups and discussion
 * statistics, each returning an RxJava Flowable that performs the call when subscribed. Most
 * endpoints POST a HashMap serialized as the request body and hand back a raw ResponseBody for the
 * caller to parse. queryClassAuth, batchQueryClassAuth and changeAuth instead return typed beans
 * produced by the configured converter. Implementations are obtained through HttpApi, as
 * EmptyViewUtil does with getTimService.
 */
package net.cylalix.app.eyu.tim.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ITimService {
    /**
     * This is the success code callers compare against a response's result field; EmptyViewUtil
     * checks the same value against QueryAuthResp.result.
     */
    String RESPONSE_OK = "000000";

    @POST("worktime/search")
    Flowable<ResponseBody> queryWorkTime(@Body HashMap<String, Object> params);

    @GET
    Flowable<ResponseBody> getIdentityAndUserSig(@Url String url);

    @GET
    Flowable<ResponseBody> getUserInfoById(@Url String url);


    /**
     * Both arguments are appended as query parameters, for example personId=p1 and platformCode=c1
     * become ?personId=p1&platformCode=c1.
     */
    @GET("dataService/getUserInfoById.action")
    Flowable<ResponseBody> getOtherUserInfoById(@Query("personId") String personId, @Query("platformCode") String platformCode);

    @POST("ms/discussion/discussionView")
    Flowable<ResponseBody> getDiscussionList(@Body HashMap<String, Object> params);


    @POST("aamif/rest/users/get")
    Flowable<ResponseBody> getUserInfoList(@Body HashMap<String, Object> params);

    @POST("ms/discussion/openMessageFree")
    Flowable<ResponseBody> openMessageFree(@Body HashMap<String, Object> params);

    @POST("ms/discussion/pauseDiscussion")
    Flowable<ResponseBody> pauseDiscussion(@Body HashMap<String, Object> params);


    @POST("ms/discussion/quitDiscussion")
    Flowable<ResponseBody> quitDiscussion(@Body HashMap<String, Object> params);

    @POST("ms/discussion/dismissDiscussion")
    Flowable<ResponseBody> dismissDiscussion(@Body HashMap<String, Object> params);


    @POST("ms/discussion/reSettingDiscussionEndTime")
    Flowable<ResponseBody> setEndTime(@Body HashMap<String, Object> params);

    /**
     * The body is converted straight into QueryAuthResp, whose result and ableSendMessage fields
     * drive the visibility of the add control in EmptyViewUtil.
     */
    @POST("ms/discussion/queryClassAuth")
    Flowable<QueryAuthResp> queryClassAuth(@Body HashMap<String, Object> params);

    @POST("ms/discussion/reSettingOpenDiscussion")
    Flowable<ResponseBody> reSettingOpenDiscussion(@Body HashMap<String, Object> params);

    @POST("ms/discussion/batchQueryClassAuth")
    Flowable<BatchClassAuthResp> batchQueryClassAuth(@Body HashMap<String, Object> params);

    @POST("ms/discussion/changeAuth")
    Flowable<GroupInfoResp> changeAuth(@Body HashMap<String, Object> params);

    /**
     * The three statistics/discussion/collect endpoints differ only in path. Each posts the
     * caller's map unchanged and returns the raw body.
     */
    @POST("statistics/discussion/collect/commentSendInTime")
    Flowable<ResponseBody> commentSingle(@Body HashMap<String, Object> params);

    @POST("statistics/discussion/collect/view")
    Flowable<ResponseBody> view(@Body HashMap<String, Object> params);

    @POST("statistics/discussion/collect/comment")
    Flowable<ResponseBody> comment(@Body HashMap<String, Object> params);

    @POST("ms/discussion/statistics/batch/query/comment/view")
    Flowable<ResponseBody> queryCommentAndView(@Body HashMap<String, Object> params);

    @POST("discussion/owner/query/msgtime")
    Flowable<ResponseBody> queryMsgTime(@Body HashMap<String, Object> params);
}
