package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Request body of one page (20 items) of a net-disk folder of a user.
 */
public class QueryDiskResourceBody {
    private String userId;
    private String parentId;
    private int pageNum;
    private int pageSize = 20;

    public QueryDiskResourceBody(String userId, String parentId, int pageNum) {
        this.userId = userId;
        this.parentId = parentId;
        this.pageNum = pageNum;
    }
}
