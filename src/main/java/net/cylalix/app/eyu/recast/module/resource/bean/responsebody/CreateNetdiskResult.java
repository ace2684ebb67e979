package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * Answer of creating a net disk: "000000" created, "01001403" it already exists.
 */
public class CreateNetdiskResult extends BaseResponseResult {
}
