package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * A server answer's result code ("000000" is success) and its description.
 */
public class BaseResponseResult {
    private String result;
    private String resultDesc;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
