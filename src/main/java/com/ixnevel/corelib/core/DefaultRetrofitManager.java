/*
 * Caches one Retrofit service per base URL in a static map, and instance() is synchronized so
 * concurrent callers share it. requestBaseInfoV2 returns a cold Observable of the raw HTTP
 * response for GET baseinfo/v2 with screen, app_id and version as query parameters. Nothing is
 * sent until a caller subscribes, and each subscription sends its own request.
 */
package com.ixnevel.corelib.core;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App信息服务的请求：每个地址一个实例。请求在IO线程发出，结果回到主线程。
 */
public class DefaultRetrofitManager {
    /**
     * The map is keyed by the URL text as given, so ".../api" and ".../api/" create two separate
     * instances.
     */
    private static final Map<String, DefaultRetrofitManager> INSTANCES = new HashMap<>();

    private final Service mService;

    interface Service {
        @GET("baseinfo/v2")
        Observable<Response<ResponseBody>> requestBaseInfoV2(@Query("screen") String screen,
                                                             @Query("app_id") String appId,
                                                             @Query("version") String version);
    }

    private DefaultRetrofitManager(String url) {
        // Retrofit needs a base URL ending in "/", so one is added when missing: ".../api" becomes
        // ".../api/", and baseinfo/v2 then resolves under api instead of replacing it.
        mService = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized DefaultRetrofitManager instance(String url) {
        DefaultRetrofitManager manager = INSTANCES.get(url);
        if (manager == null) {
            manager = new DefaultRetrofitManager(url);
            INSTANCES.put(url, manager);
        }
        return manager;
    }

    /**
     * 请求App基本信息（v2）
     */
    public Observable<Response<ResponseBody>> requestBaseInfoV2(String screen, String appId, String version) {
        return mService.requestBaseInfoV2(screen, appId, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
