/*
 * Fetches the signed-in user's info over OkHttp and hands the outcome to mOnHttpCallBack on the
 * main thread. sendRequestUseInfo builds the user/info URL from AppConfigs.NATIVE_URL and the
 * host's access token, enqueues it on the shared client, and parses the reply as
 * BaseEntity<UserInfoSettingEntity>. Every success and failure path is posted through mHandler,
 * and the listener is read only when that post runs.
 */
package com.ixnevel.corelib.core.oldnetwork;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.singsound.mrouter.core.BuildConfigs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 旧的网络请求：结果在主线程交给mOnHttpCallBack。
 */
public class RequestUtil {
    /**
     * Static, so every instance shares one client and reuses its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Read on the main thread when a result is posted; if it is null at that moment the result is
     * dropped.
     */
    public OnHttpCallBack mOnHttpCallBack;

    /**
     * Bound to the main looper, because OkHttp runs its callbacks on its own threads but the
     * listener must be reached on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    public interface OnHttpCallBack<T> {
        void onSuccessful(RequestTypeEnum type, T t);

        void onFailed(String errorStr);
    }

    /**
     * 请求用户信息
     */
    public void sendRequestUseInfo() {
        // With no base URL yet, asks the config helper for app info first; if NATIVE_URL is still
        // empty afterwards, the URL below is just "user/info", which HttpUrl.parse rejects, so the
        // failure branch runs.
        if (TextUtils.isEmpty(AppConfigs.NATIVE_URL)) {
            AppConfigHelper.updateAppInfo();
        }
        HttpUrl url = HttpUrl.parse(AppConfigs.NATIVE_URL + "user/info");
        if (url == null) {
            failed("网络错误");
            return;
        }
        // The token goes in the access-token query parameter, and HttpUrl encodes it.
        url = url.newBuilder().addQueryParameter("access-token", BuildConfigs.getInstance().getAccessToken()).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed("网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parses the whole body as the common envelope with user info as its data; a
                    // malformed body makes Gson throw a RuntimeException, which is handled below.
                    final BaseEntity<UserInfoSettingEntity> entity = new Gson().fromJson(response.body().string(),
                            new TypeToken<BaseEntity<UserInfoSettingEntity>>() {
                            }.getType());
                    // Success needs status 1000 and non-null data. Otherwise the server's msg is
                    // reported, or the generic network error when nothing was parsed, as happens
                    // with an empty body.
                    if (entity == null || entity.status != 1000 || entity.data == null) {
                        failed(entity == null ? "网络错误" : entity.msg);
                        return;
                    }
                    // entity is final so this posted Runnable can read it after onResponse has
                    // returned.
                    mHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (mOnHttpCallBack != null) {
                                mOnHttpCallBack.onSuccessful(RequestTypeEnum.USER_INFO, entity.data);
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    // Parse errors are reported the same way as transport failures.
                    failed("网络错误");
                } finally {
                    // Closes the response on every path, including the early return, so the
                    // connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the message to the main thread; used for a bad URL, a transport error, a parse error
     * and a reply whose status is not 1000.
     */
    private void failed(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnHttpCallBack != null) {
                    mOnHttpCallBack.onFailed(msg);
                }
            }
        });
    }
}
