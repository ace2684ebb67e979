package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.util.List;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Answer of one page of a net-disk folder: the folder's item count and the page's items.
 */
public class QueryDiskResourceResult extends BaseResponseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int totalCount;
        private List<ResourcesBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ResourcesBean> getList() {
            return list;
        }
    }
}
