package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Request body of creating a folder in a net-disk folder.
 */
public class CreateFolderBody {
    private String userId;
    private String parentId;
    private String fileName;

    public CreateFolderBody(String userId, String parentId, String fileName) {
        this.userId = userId;
        this.parentId = parentId;
        this.fileName = fileName;
    }
}
