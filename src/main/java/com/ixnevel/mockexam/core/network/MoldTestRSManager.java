package com.ixnevel.mockexam.core.network;

import android.text.TextUtils;

import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 模考接口，地址为App信息中的原生接口地址（AppConfigs.NATIVE_URL）。
 */
public class MoldTestRSManager {
    private static final MoldTestRSManager INSTANCE = new MoldTestRSManager();

    private String mBaseUrl;
    private Service mService;

    interface Service {
        @GET("mockexam/list")
        Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> options);

        @GET("mockexam/screening")
        Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> options);
    }

    public static MoldTestRSManager getInstance() {
        return INSTANCE;
    }

    /**
     * 地址变化时重建
     */
    private synchronized Service service() {
        if (TextUtils.isEmpty(AppConfigs.NATIVE_URL)) {
            AppConfigHelper.updateAppInfo();
        }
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
}
