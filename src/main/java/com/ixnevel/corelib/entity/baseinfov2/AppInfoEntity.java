/*
 * Rebuilds the stored v2 app info from its JSON text with org.json, mapping snake_case keys onto
 * the fields. Every key is optional: a missing string reads as "" and a missing number reads as 0.
 * Only text that is not a JSON object makes instance return null.
 */
package com.ixnevel.corelib.entity.baseinfov2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App基本信息（v2）：保存的JSON对象。
 */
public class AppInfoEntity {
    public UrlEntity urlEntity;
    public String appId;
    public String appName;
    public String appIcon;
    public String companyInfo;
    /**
     * 引擎的appKey
     */
    public String engineId;
    public int payAble;
    public int isChangeClass;
    public int isShowMyClass;
    public int isShowSchool;
    public int isRegister;

    /**
     * The three endpoints found under the "url" key.
     */
    public static class UrlEntity {
        public String apiV1;
        public String apiV2;
        public String h5Url;
    }

    /**
     * 解析保存的基本信息，不是JSON对象时返回null
     */
    public static AppInfoEntity instance(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AppInfoEntity entity = new AppInfoEntity();
            JSONObject url = obj.optJSONObject("url");
            // Created even when "url" is absent, so a returned entity never has a null urlEntity;
            // in that case its fields stay null rather than "".
            entity.urlEntity = new UrlEntity();
            if (url != null) {
                entity.urlEntity.apiV1 = url.optString("api_v1");
                entity.urlEntity.apiV2 = url.optString("api_v2");
                entity.urlEntity.h5Url = url.optString("h5_url");
            }
            entity.appId = obj.optString("app_id");
            entity.appName = obj.optString("app_name");
            entity.appIcon = obj.optString("app_icon");
            entity.companyInfo = obj.optString("company_info");
            entity.engineId = obj.optString("engine_id");
            // optInt also accepts numeric strings, so "1" reads as 1; a value that is not a number
            // gives 0.
            entity.payAble = obj.optInt("pay_able");
            entity.isChangeClass = obj.optInt("is_change_class");
            entity.isShowMyClass = obj.optInt("is_show_my_class");
            entity.isShowSchool = obj.optInt("is_show_school");
            entity.isRegister = obj.optInt("is_register");
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }
}
