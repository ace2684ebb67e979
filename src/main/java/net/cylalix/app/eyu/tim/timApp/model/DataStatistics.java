/*
 * Holds one locally stored discussion statistics row and asks the IM statistics service which
 * people have commented on or viewed a discussion. Both queries share one request and differ only
 * in which id list they read from the first data entry. They answer through CallBack on the
 * calling thread.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A discussion statistics record: type 1 is a comment (speak) to report, type 2 a view (look)
 * already reported. groupId is the discussion id.
 */
public class DataStatistics implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * ChatPresenter inserts new rows with this set to null.
     */
    public Long id;
    public String groupId;
    public String personId;
    public String loginPlatformCode;
    public String platformCode;
    public String userType;
    /**
     * ChatPresenter stores 1 for each sent message.
     */
    public int count;
    public int type;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when ChatPresenter stores
     * a comment.
     */
    public long time;

    public DataStatistics() {
    }

    public DataStatistics(Long id, String groupId, String personId, String loginPlatformCode, String platformCode, String userType, int count, int type, long time) {
        this.id = id;
        this.groupId = groupId;
        this.personId = personId;
        this.loginPlatformCode = loginPlatformCode;
        this.platformCode = platformCode;
        this.userType = userType;
        this.count = count;
        this.type = type;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Who has commented in the discussion (asked synchronously; call off the main thread). */
    public static void getSpeckNum(String groupId, CallBack callBack) {
        query(groupId, "commentPersonIds", callBack);
    }

    /** Who has viewed the discussion (asked synchronously; call off the main thread). */
    public static void getLookNum(String groupId, CallBack callBack) {
        query(groupId, "viewPersonIds", callBack);
    }

    private static void query(String groupId, String key, CallBack callBack) {
        // The request asks about a single discussion, so the first data entry of the answer
        // belongs to it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionIds", Collections.singletonList(groupId));
        try {
            // blockingFirst waits for the response on this thread. Any network or JSON failure
            // goes to the catch and reaches onError with the exception message.
            JSONObject rsp = new JSONObject(HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                    .queryCommentAndView(map).blockingFirst().string());
            JSONArray data = rsp.optJSONArray("data");
            // For example, result "000000" with an empty data array still calls onError, with msg,
            // or "" when the answer has none.
            if (!"000000".equals(rsp.optString("result")) || data == null || data.length() == 0) {
                callBack.onError(rsp.optString("msg"));
                return;
            }
            // A missing id list is not an error: the loop adds nothing, and the callback gets
            // count 0 and an empty list.
            JSONArray ids = data.getJSONObject(0).optJSONArray(key);
            List<String> doList = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                doList.add(ids.getString(i));
            }
            // count is doList's size, and noDoList is null because this query does not supply who
            // has not acted.
            callBack.getDoOrToDoList(doList.size(), doList, null);
        } catch (Exception e) {
            callBack.onError(e.getMessage());
        }
    }

    /**
     * Answer of a statistics count: the total, and the ids of those who did and did not.
     */
    public interface CallBack {
        void getDoOrToDoList(int count, List<String> doList, List<String> noDoList);

        void onError(String msg);
    }
}
