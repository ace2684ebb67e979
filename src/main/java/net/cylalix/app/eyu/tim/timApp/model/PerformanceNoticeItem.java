package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONObject;

/**
 * A grade notice, built by Gson from the "actionParam" JSON inside a custom message's data.
 */
public class PerformanceNoticeItem {
    public String title;

    /** null when the data can't be parsed. */
    public static PerformanceNoticeItem convert(CustomMessage customMessage) {
        try {
            String actionParam = new JSONObject(customMessage.getData()).optString("actionParam");
            return MGson.newGson().fromJson(actionParam, PerformanceNoticeItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
