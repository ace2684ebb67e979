/*
 * Declares Retrofit POST endpoints for class and group administration: reading info, updating,
 * dissolving, quit requests and their approval, group master, subjects, removing a person and
 * adding members. Each method sends its HashMap as the request body through the Retrofit converter
 * and returns an RxJava Flowable of the response; paths are relative to the Retrofit base URL.
 * Many endpoints share GroupInfoResp as their response type, so callers tell results apart only by
 * which method they called.
 */
package net.cylalix.app.eyu.ui.app.choose;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for choosing people from the school's departments. Methods come with the screens that call them.
 */
public interface ChooseAPi {
    @POST("class/getClassInfo")
    Flowable<ClassInfoResult> getClassInfo(@Body HashMap<String, Object> request);

    @POST("group/getGroupInfo")
    Flowable<GroupInfoResp> getGroupInfo(@Body HashMap<String, Object> request);

    /**
     * Updates a class yet returns the group response type GroupInfoResp.
     */
    @POST("class/updateClassInfo")
    Flowable<GroupInfoResp> updateClassInfo(@Body HashMap<String, Object> request);

    /** a class (classId) or a group (groupId) */
    @POST("class/dissolve")
    Flowable<GroupInfoResp> dissolve(@Body HashMap<String, Object> request);

    @POST("class/applyQuit")
    Flowable<GroupInfoResp> applyQuit(@Body HashMap<String, Object> request);

    @POST("class/applyQuitList")
    Flowable<ClassApplyListResp> applyQuitList(@Body HashMap<String, Object> request);

    /**
     * Class approval goes to class/approve; the group one is approve below, at group/approve.
     */
    @POST("class/approve")
    Flowable<GroupInfoResp> classApprove(@Body HashMap<String, Object> request);

    @POST("group/memberQuitGroup")
    Flowable<GroupInfoResp> memberQuitGroup(@Body HashMap<String, Object> request);

    @POST("group/queryApplyList")
    Flowable<GroupApplyListResp> queryApplyList(@Body HashMap<String, Object> request);

    @POST("group/approve")
    Flowable<GroupInfoResp> approve(@Body HashMap<String, Object> request);

    /**
     * The Java name upLoadGroup maps to group/updateGroup.
     */
    @POST("group/updateGroup")
    Flowable<GroupInfoResp> upLoadGroup(@Body HashMap<String, Object> request);

    @POST("group/setGroupMaster")
    Flowable<GroupInfoResp> setGroupMaster(@Body HashMap<String, Object> request);

    @POST("class/querySubjectsFromCms")
    Flowable<SubjectResp> querySubjectsFromCms(@Body HashMap<String, Object> request);

    @POST("class/deletePerson")
    Flowable<GroupInfoResp> deletePerson(@Body HashMap<String, Object> request);

    @POST("group/addMembers")
    Flowable<GroupInfoResp> addMembers(@Body HashMap<String, Object> request);
}
