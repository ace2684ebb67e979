/*
 * Fetches the app's base configuration from a remote endpoint, caches it in preferences, copies it
 * into the global AppConfigs and BuildConfigs settings, and tells queued callbacks whether the
 * data is ready (TYPE_NORMAL) or failed (TYPE_NO_NET). Callers enter through makeSureInfoExist or
 * makeSureUserInfoExist, which register an observer and start a request unless one is flagged as
 * outstanding. The response goes through handleBaseInfoCompatAts to either the multi-entry array
 * path (handleAtsInfoArray) or the single-object path (handleBaseInfoV2); both store JSON, apply
 * it via updateAppInfo and notify. The observer list is cleared after every notification round, so
 * a callback must register again to hear about a later request. When user data is wanted,
 * doRequestUserInfo loads the profile into UserInfoConfigs and may notify once more.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfov2.AppInfoEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.PreferencesManager;
import com.singsound.mrouter.core.UserInfoConfigs;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 请求App配置信息的单例类。
 *
 */
public class AppConfigHelper {
    /**
     * Created lazily by instance(); every flag, override and observer below lives on this single
     * object.
     */
    private static AppConfigHelper instance;
    /**
     * 是否已经回调
     */
    private volatile boolean mIsRequestCompleted;
    /**
     * 是否已经请求
     */
    private volatile boolean mIsRequested;
    /**
     * 回调
     */
    private List<OnCompleteBaseInfo> mObservers;

    /**
     * Sent as the first argument of requestBaseInfoV2; setScreenSize only affects requests started
     * afterwards.
     */
    private String mScreenSize = "l";//请求大小
    /**
     * Optional override; when empty, doRequestBaseInfo and handleBaseInfoCompatAts fall back to
     * the app id held by BuildConfigs.
     */
    private String appId;
    /**
     * Optional override of the base info endpoint; when empty, BuildConfigs.getAppInfoUrl() is
     * used.
     */
    private String mAppInfoUrl;

    private AppConfigHelper() {
        // A synchronized wrapper, so single add, remove, contains and clear calls are serialized
        // against each other.
        mObservers = Collections.synchronizedList(new ArrayList<OnCompleteBaseInfo>());
    }

    public void setScreenSize(String screenSize) {
        mScreenSize = screenSize;
    }

    /**
     * Double-checked creation: only the first caller that finds no instance takes the class lock
     * and builds it.
     */
    public static AppConfigHelper instance() {
        if (instance == null) {
            synchronized (AppConfigHelper.class) {
                if (instance == null) {
                    instance = new AppConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Applies the cached base info; does nothing when the cached string is empty or
     * AppInfoEntity.instance returns null, so earlier settings stay in place.
     */
    public static void updateAppInfo() {
        String baseInfoJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).readSystemInfoArrayJson();
        if (!TextUtils.isEmpty(baseInfoJson)) {
            AppInfoEntity appInfoEntity = AppInfoEntity.instance(baseInfoJson);
            if (appInfoEntity != null) {
                // The static AppConfigs fields are written first because the BuildConfigs setters
                // just below are fed from them.
                AppConfigs.NATIVE_URL = appInfoEntity.urlEntity.apiV1;
                AppConfigs.NATIVE_URL2 = appInfoEntity.urlEntity.apiV2;
                // A fixed "/#" suffix is appended, e.g. an h5Url of "abc" becomes "abc/#".
                AppConfigs.H5_URL = appInfoEntity.urlEntity.h5Url+"/#";
                BuildConfigs.getInstance().setH5Url(AppConfigs.H5_URL);
                BuildConfigs.getInstance().setNativeUrl(AppConfigs.NATIVE_URL);
                BuildConfigs.getInstance().setNativeUrl2(AppConfigs.NATIVE_URL2);
                BuildConfigs.getInstance().setAboutLogo(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setLoginLogoUrl(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setCompanyInfo(appInfoEntity.companyInfo);
                BuildConfigs.getInstance().setNAppName(appInfoEntity.appName);
                BuildConfigs.getInstance().setNAppIcon(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setAppId(appInfoEntity.appId);
                BuildConfigs.getInstance().setEngineAppKey(appInfoEntity.engineId);
                BuildConfigs.getInstance().setPayAble(appInfoEntity.payAble);
                BuildConfigs.getInstance().setIsChangeClass(appInfoEntity.isChangeClass);
                BuildConfigs.getInstance().setIsShowMyClass(appInfoEntity.isShowMyClass);
                BuildConfigs.getInstance().setIsShowSchool(appInfoEntity.isShowSchool);
                BuildConfigs.getInstance().setIsRegister(appInfoEntity.isRegister);
                // Built from getAppId() after setAppId above has run, so it uses the app id from
                // this cached entity.
                BuildConfigs.getInstance().setAgreementUrl("http://data.vendor.example/agreement/" + BuildConfigs.getInstance().getAppId() + "/agreement.html");
            }
        }
    }

    /**
     * 检查基本信息是否是最新的
     * 进入登录界面需要判断
     *
     * @return
     */
    public static boolean hasNotNewBaseInfo() {
        // A new JSONObject is never null, so isSetting ends up true only when the cached string
        // fails to parse as a JSON object.
        boolean isSetting;
        String baseInfoJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).readSystemInfoArrayJson();
        try {
            JSONObject baseInfoJSONObject = new JSONObject(baseInfoJson);
            isSetting = baseInfoJSONObject == null;
        } catch (JSONException e) {
            e.printStackTrace();
            //保存的基本信息不是JSON对象，属于旧格式
            isSetting = true;
        }
        // True only when base info is stored and it is in the non-object format handled by the
        // catch branch.
        return PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).hasBaseInfo() && isSetting;
    }

    public boolean hasBaseInfo() {
        return PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).hasBaseInfo();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfoUrl(String appInfoUrl) {
        this.mAppInfoUrl = appInfoUrl;
    }

    /**
     * 请求基本信息（欢迎、别名、APP信息、外链）
     *
     * @param observer       观察者，不允许null。请求基本信息的时候随时会被回调
     * @param isRequestUser
     */
    public void makeSureInfoExist(OnCompleteBaseInfo observer, boolean isRequestUser) {
        // Once a base info response has been handled, the caller is answered at once instead of
        // being queued.
        if (mIsRequestCompleted) {
            if (isRequestUser) {
                //如果需要用户信息，去请求
                makeSureUserInfoExist(observer);
            } else {
                //不需要用户信息直接返回结果
                updateAppInfo();
                // Reapplies the cache first, then calls back synchronously on the caller's thread.
                observer.onComplete(TYPE_NORMAL);
            }
        } else {//还未回调

            // addObserver ignores null and an observer already queued.
            this.addObserver(observer);

            // While a request is flagged as outstanding, a later caller only queues and gets the
            // same result; both subscribe callbacks clear the flag.
            if (!this.mIsRequested) {

                //请求网络
                doRequestBaseInfo(observer, isRequestUser);

                this.mIsRequested = true;
            }

        }
    }

    /**
     * 请求基本信息
     * 请求用户信息
     *
     * @param observer
     */
    public void makeSureUserInfoExist(final OnCompleteBaseInfo observer) {

        // The observer is queued before branching so notifications from any path below reach it;
        // the base info refresh in step 2 passes a null observer and false, so its result only
        // notifies the queue and never chains into user info.
        this.addObserver(observer);
        //1、是否有基本信息
        if (this.hasBaseInfo()) {

            //2、请求最新的基本信息
            this.doRequestBaseInfo(null, false);

            //3、是否有用户信息，如果有则用本地数据继续，如果没有则刷新监听者数据
            if (hasUserInfo()) {

                // With a saved token, queued observers are answered from local data right away;
                // doRequestUserInfo(true) then refreshes the profile without notifying again.
                this.notifyObservers();

                //4、请求用户信息
                this.doRequestUserInfo(true);
            } else {
                // Without a token, doRequestUserInfo(false) notifies the queue when the profile
                // arrives or the request fails.
                this.doRequestUserInfo(false);
            }
        } else {
            //1.1 没有基本信息，先去请求
            this.makeSureInfoExist(observer, true);
        }




    }

    /**
     * 是否有用户信息
     *
     * @return
     */
    public boolean hasUserInfo() {
        // User info counts as present only when the stored access token is non-empty.
        return !TextUtils.isEmpty(BuildConfigs.getInstance().getAccessToken());
    }

    /**
     * 请求基本信息
     */
    public void doRequestBaseInfo(final OnCompleteBaseInfo observer, final boolean isRequestUser) {

        String screenSize = mScreenSize;
        // The instance override wins when non-empty; otherwise the id held by BuildConfigs is
        // sent.
        final String appId = TextUtils.isEmpty(this.appId) ? BuildConfigs.getInstance().getAppId() : this.appId;
        String appInfoUrl = BuildConfigs.getInstance().getAppInfoUrl();
        if (!TextUtils.isEmpty(mAppInfoUrl)) {
            // A non-empty mAppInfoUrl replaces the endpoint from BuildConfigs.
            appInfoUrl = mAppInfoUrl;
        }
        // The third query value is the installed version name, or "" or "1.0.0" as
        // getAppVersionName decides.
        DefaultRetrofitManager.instance(appInfoUrl).requestBaseInfoV2(screenSize, appId, getAppVersionName(BuildConfigs.getInstance().getApplication()))
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> response) throws Exception {
                        // Cleared first so any later makeSureInfoExist can send a new request,
                        // whatever this response holds.
                        mIsRequested = false;
                        // A null response, or a 200 with a null body, notifies nobody; queued
                        // observers wait for a later notification.
                        if (response != null) {
                            //请求网络成功
                            if (response.code() == 200) {

                                ResponseBody body = response.body();
                                // 请求结果
                                if (body != null) {
                                    // body.string() reads the whole body; an exception thrown here
                                    // or by the handlers goes to the error consumer below under
                                    // RxJava's lambda subscriber, which reports TYPE_NO_NET.
                                    String result = body.string();
                                    handleBaseInfoCompatAts(result, isRequestUser, observer);
                                }
                            } else {
                                //发生请求错误
                                notifyErrorObservers();
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Network or processing failure: clear the in-flight flag and report
                        // TYPE_NO_NET to every queued observer.
                        mIsRequested = false;
                        notifyErrorObservers();
                    }
                });
    }

    private void handleBaseInfoCompatAts(String result, boolean isRequestUser, OnCompleteBaseInfo observer) {
        final String appId = TextUtils.isEmpty(this.appId) ? BuildConfigs.getInstance().getAppId() : this.appId;

        // For the id "ats" with nothing stored yet, the result is only saved as an array and no
        // entry is chosen.
        if (TextUtils.equals(appId, "ats") && !hasBaseInfo()) {
            handleAtsInfoArray(result, false);
        } else {

            try {
                JSONObject obj = new JSONObject(result);
                int status = obj.optInt("status");
                final String msg = obj.optString("msg");//提示消息
                // Example: {"status":1000,"data":[...]} takes the array path with entry selection;
                // {"status":1000,"data":{...}} or any other status falls through to
                // handleBaseInfoV2.
                if (status == 1000) {
                    JSONObject resultObj = obj.optJSONObject("data");
                    JSONArray dataArray = obj.optJSONArray("data");
                    if (dataArray != null) {
                        handleAtsInfoArray(result, true);
                        return;
                    }
                }
                handleBaseInfoV2(result, isRequestUser, observer);
            } catch (JSONException e) {
                e.printStackTrace();
                notifyErrorObservers();
            }

        }
    }

    /**
     * Picks the array entry whose app_id equals the current app id and stores it as the single
     * base info read by updateAppInfo. Example: for [{"app_id":"a1"},{"app_id":"b2"}] and app id
     * "b2", the second object is saved; with no match the earlier stored entry stays.
     */
    private void chooseLastCity() {
        String json = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).readAtsSystemInfoArrayJson();
        try {
            JSONArray arrays = new JSONArray(json);
            int length = arrays.length();
            for (int i = 0; i < length; i++) {
                // optString gives "" for a missing key, so such entries never match a non-empty
                // app id.
                String app_id = arrays.getJSONObject(i).optString("app_id");
                if (TextUtils.equals(BuildConfigs.getInstance().getAppId(), app_id)) {
                    JSONObject object = arrays.getJSONObject(i);
                    PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(object.toString());
                    return;
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves the stored entry unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Saves the whole data array; with isChooseCity true it also selects this app's entry and
     * applies it, with false only the array is stored.
     */
    private void handleAtsInfoArray(String result, boolean isChooseCity) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status");
            final String msg = obj.optString("msg");//提示消息
            if (status == 1000) {
                JSONArray dataObj = obj.optJSONArray("data");
                // On the isChooseCity path the caller has already checked that data is an array.
                String json = dataObj.toString();
                Log.e("TAG", "accept: " + json);
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeAtsSystemInfoArrayJson(json);
                if (isChooseCity) {
                    chooseLastCity();
                    updateAppInfo();
                }
                // Set only when status is 1000; on any other status or a parse error it stays
                // false and the next makeSureInfoExist queues and requests again. Set before
                // notifying, so an observer calling makeSureInfoExist is answered directly.
                mIsRequestCompleted = true;
                notifyObservers();
            } else {
                // Shows the server's msg, then reports TYPE_NO_NET.
                ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
                notifyErrorObservers();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyErrorObservers();
        }
    }

    /**
     * Stores the data array as base info without applying it; on a non-1000 status it only shows a
     * toast and notifies nobody.
     */
    private void handleBaseInfoV1(String result, boolean isRequestUser, OnCompleteBaseInfo observer) throws JSONException {
        JSONObject obj = new JSONObject(result);
        int status = obj.optInt("status");
        final String msg = obj.optString("msg");//提示消息
        if (status == 1000) {
            JSONArray dataObj = obj.optJSONArray("data");
            String json = dataObj.toString();
            Log.e("TAG", "accept: " + json);
            PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(json);
            if (isRequestUser) {
                makeSureUserInfoExist(observer);
            } else {
                notifyObservers();
            }
            mIsRequestCompleted = true;
        } else {
            ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
        }
    }

    /**
     * Stores the data object, applies it through updateAppInfo, then chains into user info or
     * notifies the queue.
     */
    private void handleBaseInfoV2(String result, boolean isRequestUser, OnCompleteBaseInfo observer) throws JSONException {
        JSONObject obj = new JSONObject(result);
        int status = obj.optInt("status");
        final String msg = obj.optString("msg");//提示消息
        if (status == 1000) {
            // If data is missing or not an object, the exception is swallowed and updateAppInfo
            // below applies whatever was cached before.
            try {
                JSONObject dataObj = obj.optJSONObject("data");
                String json = dataObj.toString();
                Log.e("TAG", "accept: " + json);
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(json);
            } catch (Exception e) {

            }
            updateAppInfo();
            // Set before notifying, so an observer calling makeSureInfoExist is answered directly.
            mIsRequestCompleted = hasBaseInfo() || !isRequestUser;
            // If hasBaseInfo() is still false here, makeSureUserInfoExist falls back to
            // makeSureInfoExist; the completed flag is false and mIsRequested was cleared in the
            // response consumer, so a new base info request is sent.
            if (isRequestUser) {
                makeSureUserInfoExist(observer);
            } else {
                notifyObservers();
            }
            // After either branch the flag is true, so later calls are answered directly.
            mIsRequestCompleted = true;
        } else {
            ToastUtils.showCenterToast(BuildConfigs.getInstance().getApplication(), msg);
            notifyErrorObservers();
        }
    }

    /**
     * 通知基本信息更新可以使用了
     */
    private void notifyObservers() {
        // Each queued observer gets TYPE_NORMAL in the order it was added, then the queue is
        // emptied so later results do not reach it again.
        if (mObservers != null) {
            for (OnCompleteBaseInfo onCompleteBaseInfo : mObservers) {
                onCompleteBaseInfo.onComplete(TYPE_NORMAL);
            }
            //清理之前注册的监听者
            mObservers.clear();
        }

    }

    /**
     * 通知基本信息更新发生错误
     */
    private void notifyErrorObservers() {
        //通知回调，发生错误，无网络
        if (mObservers != null) {
            // Same round as notifyObservers but with TYPE_NO_NET.
            for (OnCompleteBaseInfo onCompleteBaseInfo : mObservers) {
                onCompleteBaseInfo.onComplete(TYPE_NO_NET);
            }

            // Emptied after an error too, so a caller must call again to retry.
            mObservers.clear();
        }
    }

    /**
     * 有网络，基本信息刷新了就可以用了
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 发生了错误，无网络或者请求错误
     */
    public static final int TYPE_NO_NET = -1;

    /**
     * 基本信息请求更新回调
     */
    public interface OnCompleteBaseInfo {
        /**
         * 基本信息更新完毕
         *
         * @param type 0：可以使用 -1：无网络可能未更新
         */
        void onComplete(int type);
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public String getAppVersionName(Context context) {
        // Result is the installed version name, "" when it is null or empty, or "1.0.0" when the
        // package lookup throws.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            versionName =  "1.0.0";
        }
        return versionName;
    }


    /**
     * 请求用户信息
     */
    public void doRequestUserInfo(final boolean stillness) {

        // stillness true means a background refresh that never notifies; false means queued
        // observers hear TYPE_NORMAL on a usable profile or TYPE_NO_NET on failure.
        RequestUtil requestUtil =
                RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<UserInfoSettingEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, UserInfoSettingEntity entity) {
                UserInfoConfigs config = UserInfoConfigs.getInstance();
                String id = entity.id;

                // A response with an empty id leaves the stored profile untouched and notifies
                // nobody, even when stillness is false.
                if (!TextUtils.isEmpty(id)) {
                    config.setId(id);
                    config.setMobile(entity.mobile);
                    config.setUserName(entity.username);
                    config.setTrueName(entity.truename);
                    config.setSex(entity.sex);
                    config.setAvatar(entity.avatar);
                    config.setRole(entity.role);
                    config.setIsVip(entity.isVip);
                    config.setVipEndtime(entity.vipEndtime);
                    String studentId = entity.studentId;
                    // Only studentId is kept when the response leaves it empty; every other field
                    // is overwritten as received.
                    if (!TextUtils.isEmpty(studentId)) {
                        config.setStudentId(studentId);
                    }
                    config.setStudentState(entity.studentState);
                    config.setSchoolId(entity.schoolId);
                    config.setSchoolName(entity.schoolName);
                    config.setClassId(entity.classId);
                    config.setClassName(entity.className);
                    config.setGradeId(entity.gradeId);
                    config.setGradeName(entity.gradeName);
                    config.setVersionId(entity.versionId);
                    config.setPeriod(entity.period);
                    config.setPeriodName(entity.periodName);
                    // Runs only after every profile field above has been written.
                    BuildConfigs.loadUserInfo();

                    if (!stillness) {
                        notifyObservers();
                    }
                }
            }

            @Override
            public void onFailed(String errorStr) {
                if (!stillness) {
                    notifyErrorObservers();
                }
            }
        };
        // The request is sent only after the callback is attached, so the response always finds
        // it.
        requestUtil.sendRequestUseInfo();
    }

    public void addObserver(OnCompleteBaseInfo observer) {
        // contains compares by equals, so an observer equal to one already queued is not added
        // twice.
        if (observer != null && !mObservers.contains(observer)) {//不能重复添加同一个监听
            mObservers.add(observer);
        }
    }

    /**
     * Lets a caller drop its callback before a result arrives; after a notification round the
     * queue is already empty.
     */
    public void removeObserver(OnCompleteBaseInfo observer) {

        //回调之后会清空移除
        mObservers.remove(observer);
    }
}
