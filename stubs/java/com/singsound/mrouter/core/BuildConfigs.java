/*
 * One shared instance holds these settings for the host and the modules. getApplication falls back
 * to calling ActivityThread.currentApplication through reflection, and gives null if that lookup
 * throws. cleaner resets only the access token and leaves every other setting as it was.
 * clearAppCache removes the cache folder's contents depth first but keeps the folder itself, and a
 * delete that fails is passed over without notice. While appInfoUrl is unset, getAppInfoUrl builds
 * its default from the system property again on each call.
 */
package com.singsound.mrouter.core;

import android.app.Application;
import android.content.Context;

import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TimeOutCallBack;
import com.singsound.mrouter.callback.TokenInvalidCallback;

import java.io.File;

/**
 * Plain stand-in for the SingSound modules' build/run settings: an in-memory holder of what the
 * host sets. The 0/1 switches of the app info (payAble, isChangeClass, ...) are ints.
 */
public class BuildConfigs {

    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private Application application;
    private String appId, accessToken, serverMode, engineAppKey, engineServerUrl, appInfoUrl;
    private String h5Url, nativeUrl, nativeUrl2, aboutLogo, loginLogoUrl, companyInfo, nAppName, nAppIcon, agreementUrl;
    private int payAble, isChangeClass, isShowMyClass, isShowSchool, isRegister;
    private boolean mockExamVip;
    private PayActivityCallback payActivityCallback;
    private TokenInvalidCallback tokenInvalidCallback;
    private TimeOutCallBack timeOutCallBack;

    public static BuildConfigs getInstance() {
        return INSTANCE;
    }

    /** User info is held in memory by UserInfoConfigs; there is nothing more to load. */
    public static void loadUserInfo() {
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /** The application set by the host, or else the running process's application. */
    public Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Logging out forgets the access token. */
    public void cleaner() {
        accessToken = null;
    }

    /** Empties the app's cache folder. */
    public void clearAppCache(Context context) {
        delete(context.getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public void setServerMode(String serverMode) { this.serverMode = serverMode; }
    public void setEngineAppKey(String engineAppKey) { this.engineAppKey = engineAppKey; }
    public void setEngineServerUrl(String engineServerUrl) { this.engineServerUrl = engineServerUrl; }
    /** The app-info service's address: set by the host, else the setting "eyu.server" + "singsound/" (the stand-in server serves it). */
    public String getAppInfoUrl() {
        return appInfoUrl != null ? appInfoUrl : System.getProperty("eyu.server", "http://127.0.0.1:8818/") + "singsound/";
    }
    public void setAppInfoUrl(String appInfoUrl) { this.appInfoUrl = appInfoUrl; }
    public boolean isMockExamVip() { return mockExamVip; }
    public void setMockExamVip(boolean mockExamVip) { this.mockExamVip = mockExamVip; }
    public void setH5Url(String h5Url) { this.h5Url = h5Url; }
    public void setNativeUrl(String nativeUrl) { this.nativeUrl = nativeUrl; }
    public void setNativeUrl2(String nativeUrl2) { this.nativeUrl2 = nativeUrl2; }
    public void setAboutLogo(String aboutLogo) { this.aboutLogo = aboutLogo; }
    public void setLoginLogoUrl(String loginLogoUrl) { this.loginLogoUrl = loginLogoUrl; }
    public void setCompanyInfo(String companyInfo) { this.companyInfo = companyInfo; }
    public void setNAppName(String nAppName) { this.nAppName = nAppName; }
    public void setNAppIcon(String nAppIcon) { this.nAppIcon = nAppIcon; }
    public void setAgreementUrl(String agreementUrl) { this.agreementUrl = agreementUrl; }
    public void setPayAble(int payAble) { this.payAble = payAble; }
    public void setIsChangeClass(int isChangeClass) { this.isChangeClass = isChangeClass; }
    public void setIsShowMyClass(int isShowMyClass) { this.isShowMyClass = isShowMyClass; }
    public void setIsShowSchool(int isShowSchool) { this.isShowSchool = isShowSchool; }
    public void setIsRegister(int isRegister) { this.isRegister = isRegister; }
    public PayActivityCallback getPayActivityCallback() { return payActivityCallback; }
    public void setPayActivityCallback(PayActivityCallback callback) { this.payActivityCallback = callback; }
    public void setTokenInvalidCallback(TokenInvalidCallback callback) { this.tokenInvalidCallback = callback; }
    public TimeOutCallBack getTimeOutCallBack() { return timeOutCallBack; }
    public void setTimeOutCallBack(TimeOutCallBack callback) { this.timeOutCallBack = callback; }
}
