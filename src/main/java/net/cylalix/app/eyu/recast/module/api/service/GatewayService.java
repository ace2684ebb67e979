package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the school's cms gateway. Methods come with the screens that call them.
 */
public interface GatewayService {
    /** Creates the user's net disk. */
    @POST("netdisk/createDisk")
    Flowable<CreateNetdiskResult> createNetdisk(@Body CreateNetdiskBody body);

    /** One page of a net-disk folder. */
    @POST("netdisk/queryResource")
    Flowable<QueryDiskResourceResult> queryDiskResource(@Body QueryDiskResourceBody body);

    /** Creates a folder in a net-disk folder. */
    @POST("netdisk/createFolder")
    Flowable<CreateFolderResult> createFolder(@Body CreateFolderBody body);
}
