/*
 * Builds requests for the class-management server calls and hands each one to the inherited load
 * methods. These calls list, add and remove members, join classes, add parents, rename, reset
 * passwords, and send SMS invitations and codes. The constructor reads the stored user once and
 * keeps it with its host URL. Most calls put that host in front of an HttpActions path, while
 * several send the bare path. Responses pass through paserJSON unchanged as raw text, so parsing
 * is left to whoever receives the result.
 */
package net.cylalix.app.eyu.ui.classmanagement.manager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassManagementManager extends AbstractWebLoadManager<String> {

    /**
     * Read once in the constructor; later calls take the session id and platform code from this
     * same object.
     */
    private JyUser mJyUser;
    private String mAamHost;
    
    /**
     * Requires a user stored under "eyu.user"; if readObject yields null, getAamifUrl throws
     * NullPointerException here.
     */
    public ClassManagementManager() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mAamHost = mJyUser.getAamifUrl();
    }


    /**
     * Asks for members 0 through 1000 in one request; "start" and "end" go out as strings, while
     * "type" goes out as the number 0.
     */
    public void getClassMembers(String myGcode) {

        try {
            JSONObject json = new JSONObject();
            json.put("start", "0");
            json.put("end", "1000");
            json.put("classId", myGcode);
            json.put("type", 0);
            startWorkJSONObjectLoad(mAamHost+HttpActions.CLASS_MANAGEMENT_QUERY_MEMBER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This endpoint, like joinClass, takes the session under "uSessionId", while modifyName,
     * resetPassword and deleteMember send "usessionid"; keys reach the server exactly as spelled.
     */
    public void joinTeachClass(String groupNumber) {

     try {
         JSONObject json = new JSONObject();
         json.put("uSessionId", mJyUser.getUsessionid());
         json.put("groupNumber", groupNumber);
         startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_TEACH_CLASS, json);
     } catch (JSONException e1) {
         e1.printStackTrace();
     }

    }

    /**
     * Looks up one group number with an empty organization id, group type "2" and a result window
     * of 0 to 10.
     */
    public void getTeachClassInfo(String myTGcode) {

        try {
            JSONObject json = new JSONObject();
            json.put("orgaId", "");
            json.put("groupTypes", "2");
            json.put("start", "0");
            json.put("end", "10");
            json.put("groupNumber", myTGcode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_GET_TEACH_CLASS_INFO, json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 添加学生到班级
     * @param name
     * @param mobile
     * @param classCode
     */
    public void addStudent(String name, String mobile, String classCode) {
        try{
        	JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("classCode", classCode);
            json.put("account", mobile);
            // Unlike the host-prefixed calls, this path is passed without mAamHost; the mobile
            // number goes out under "account".
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_ADD_MEMBER, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加家长
     * @param family
     * @param account
     * @param userType
     * @param mobile
     * @param actCode
     */
    public void addParent(String family, String account, String userType, String mobile, String actCode) {
        try {
            JSONObject json = new JSONObject();

            // Parameter names differ from the body keys: family goes out as "studentName", account
            // as "studentAccount" and userType as "relationship".
            json.put("studentName", family);
            json.put("studentAccount", account);
            json.put("relationship", userType);
            json.put("mobile", mobile);
            json.put("actCode", actCode);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_ADD_PARENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    

    /**
     * 发送短信邀请家长好友
     *
     * @param mobile
     * @param account
     * @param invitee  被邀请者和手机号码，正常短信邀请手机号码，如果未知手机号码请传空字符串""
     * @param inviter  邀请人账号
     * @param type     1 已知手机号,2、未知手机号
     * @param groupName
     */
    public void sendSMSForInvite(String mobile,String account,String invitee,String inviter,String type,String groupName){
        try{
            JSONObject json=new JSONObject();
            json.put("mobile", mobile);
            json.put("account",account);
            json.put("invitee",invitee);
            json.put("inviter",inviter);
            json.put("type", type);
            // groupName is sent under the key "studentName".
            json.put("studentName", groupName);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_SEND_SMS_FOR_INVITE, json);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 修改姓名
     * @param child_id
     * @param name
     */
    public void modifyName(String child_id, String name) {

        try{
        JSONObject json = new JSONObject();
        json.put("usessionid", mJyUser.getUsessionid());

        // The body nests the target: {"usessionid": ..., "userinfo": {"personid": child_id,
        // "name": name}}.
        JSONObject userinfo = new JSONObject();
        userinfo.put("personid", child_id);
        userinfo.put("name",name);

        json.put("userinfo", userinfo);
        startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_MODIFY_NAME, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetPassword(String child_id) {
        try {
            JSONObject json = new JSONObject();
            json.put("usessionid", mJyUser.getUsessionid());
            JSONArray personIds = new JSONArray();
            // put at index 0 on an empty array sets its first element, so personids becomes a
            // one-element array such as ["42"].
            personIds.put(0, child_id);
            json.put("personids", personIds);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_RESET_PASSWORK, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same single-id personids array as resetPassword, plus the id of the group to
     * remove the member from.
     */
    public void deleteMember(String groupId, String child_id) {
        try {


            JSONObject json = new JSONObject();
            json.put("usessionid", mJyUser.getUsessionid());
            json.put("groupid", groupId);
            JSONArray personIds = new JSONArray();
            personIds.put(0, child_id);
            json.put("personids", personIds);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_DEL_MEMBER, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getBindParent(String childId) {

        try {
            // Host and template are joined before formatting, so childId fills the placeholder in
            // the combined string; the request is a GET with no extra parameters.
            startFormLoadGet(String.format(mAamHost + HttpActions.CLASS_MANAGEMENT_GET_BIND_PARENT, childId), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected String paserJSON(String string) {
        Log.i("peng", "ClassManagementManager---> string = " + string);
        return string;
    }

    /**
     * Sent as form parameters through startLoad instead of a JSON body, with platformCode taken
     * from the stored user.
     */
    public void getSmsCode(String phone) {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("platformCode", mJyUser.getPlatformCode());
            startLoad(HttpActions.QUERYPHONEACTCODE, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the bare HttpActions path, with no host prefix.
     */
    public void getClassInfoByCode(String classCode) {

        try {
            JSONObject json = new JSONObject();
            json.put("classCode", classCode);
            startWorkJSONObjectLoad(HttpActions.CLASS_MANAGEMENT_GET_CLASSINFO, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void joinClass(String classCode) {

        try {
            JSONObject json = new JSONObject();
            json.put("uSessionId", mJyUser.getUsessionid());
            json.put("classCode", classCode);
            startWorkJSONObjectLoad(mAamHost + HttpActions.CLASS_MANAGEMENT_JOIN_CLASS, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Has no try block, unlike the other methods here; accountType comes from the saved
	 * preference, not from mJyUser.
	 */
	public void getPhoneActCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("accountType", EyuPreference.I().getUserType());
        startLoad(HttpActions.ACCVALIDATE, params);
	}
}
