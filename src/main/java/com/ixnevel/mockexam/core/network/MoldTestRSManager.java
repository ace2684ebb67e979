/*
 * Single entry point for the mock exam HTTP API. Each public method builds its call through
 * service(), which lazily creates a Retrofit service against AppConfigs.NATIVE_URL, with Gson
 * parsing and RxJava 2 observables. The service is rebuilt whenever that URL has changed since the
 * last build, so later calls follow a new address. Calls return cold observables, and nothing is
 * sent until a caller subscribes. Only the answer submission adds its own status check on top of
 * the raw response.
 */
package com.ixnevel.mockexam.core.network;

import android.text.TextUtils;

import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 模考接口，地址为App信息中的原生接口地址（AppConfigs.NATIVE_URL）。
 */
public class MoldTestRSManager {
    /**
     * Eagerly created singleton; the Retrofit service inside it is built on first use.
     */
    private static final MoldTestRSManager INSTANCE = new MoldTestRSManager();

    /**
     * The base URL that the current mService was built with; it is compared on each call to detect
     * a changed address.
     */
    private String mBaseUrl;
    private Service mService;

    interface Service {
        @GET("mockexam/list")
        Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> options);

        @GET("mockexam/screening")
        Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> options);

        @GET("user/info")
        Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(@QueryMap Map<String, String> options);

        @GET("mockexam/paper")
        Observable<BaseEntity<TestPaperV1Entity.DataBean>> startTestPaper(@Query("access-token") String token, @Query("paper_id") String paperId,
                                                                          @Query("task_id") String taskId);

        /**
         * Form-encoded POST: the token goes in the query string, while the task fields and every
         * entry of the answers map are sent as form fields.
         */
        @FormUrlEncoded
        @POST("mockexam/submit")
        Observable<BaseEntity<String>> startTestTask(@Query("access-token") String token, @Field("task_id") String taskId,
                                                     @Field("time") String time, @Field("complete") String complete,
                                                     @Field("request_id") String requestId, @Field("record_id") String recordId,
                                                     @Field("connect_id") String connectId, @Field("result_id") String resultId,
                                                     @FieldMap Map<String, String> answers);
    }

    public static MoldTestRSManager getInstance() {
        return INSTANCE;
    }

    /**
     * 地址变化时重建
     */
    private synchronized Service service() {
        // Refreshes the app configuration while the native URL is still empty, before that URL is
        // used as the base URL.
        if (TextUtils.isEmpty(AppConfigs.NATIVE_URL)) {
            AppConfigHelper.updateAppInfo();
        }
        // synchronized stops two threads from building services at the same time. A rebuild
        // happens on the first call, or when NATIVE_URL differs from mBaseUrl, for example after
        // the configuration points to a new host.
        if (mService == null || !TextUtils.equals(mBaseUrl, AppConfigs.NATIVE_URL)) {
            mBaseUrl = AppConfigs.NATIVE_URL;
            mService = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return mService;
    }

    /**
     * 模考列表（按城市分页）
     */
    public Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(Map<String, String> options) {
        return service().getFilterList(options);
    }

    /**
     * 筛选条件（城市）
     */
    public Observable<BaseEntity<ScreeningEntity>> getScreeningList(Map<String, String> options) {
        return service().getScreeningList(options);
    }

    /**
     * 用户信息（学生id）
     */
    public Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(Map<String, String> options) {
        return service().requestUserInfo(options);
    }

    /**
     * 开始一张试卷：试卷内容和本次考试的任务（作业中的模考带作业的任务id，否则为null）
     */
    public Observable<BaseEntity<TestPaperV1Entity.DataBean>> startTestPaper(String token, String paperId, String taskId) {
        return service().startTestPaper(token, paperId, taskId);
    }

    /**
     * 提交一页的答案；服务器拒绝（status不为1000）时为错误
     */
    public Observable<BaseEntity<String>> startTestTask(String token, String taskId, String time, String complete,
                                                       String requestId, String recordId, String connectId,
                                                       String resultId, Map<String, String> answers) {
        // A response whose status is not 1000 becomes an error carrying the server's msg, so
        // subscribers see the rejection in onError. A response with status 1000 passes through
        // unchanged.
        return service().startTestTask(token, taskId, time, complete, requestId, recordId, connectId, resultId, answers)
                .flatMap(b -> b.status == 1000 ? Observable.just(b) : Observable.<BaseEntity<String>>error(new IllegalStateException(b.msg)));
    }
}
