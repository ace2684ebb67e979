package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Request body of creating a user's net disk.
 */
public class CreateNetdiskBody {
    private String userId;

    public CreateNetdiskBody(String userId) {
        this.userId = userId;
    }
}
