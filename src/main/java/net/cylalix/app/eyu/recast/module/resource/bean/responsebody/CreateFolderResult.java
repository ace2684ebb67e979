package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;

/**
 * Answer of creating a folder: the new folder.
 */
public class CreateFolderResult extends BaseResponseResult {
    private Catalog data;

    public Catalog getData() {
        return data;
    }
}
