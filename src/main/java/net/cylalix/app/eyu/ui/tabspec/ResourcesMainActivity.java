/*
 * Shows the resource main layout on top of the spatial resources activity. When the file picker
 * returns successfully, it queues each picked path for upload under a parent folder id and shows a
 * toast.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialResourcesActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ResourcesMainActivity extends SpatialResourcesActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: request code of the file picker
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // An empty list produces no files but still calls addUploadFiles and shows the toast.
            List<String> paths =  data.getStringArrayListExtra("paths");
            String parentId = data.getStringExtra("parentId");
            if (TextUtils.isEmpty(parentId)) {
                parentId = "0";
            }

            List<File> list = new ArrayList<>();
            for (String path : paths) {
                File file = new File(path);
                list.add(file);
            }

            // The files are only queued here, so the toast appears right away rather than after
            // the upload finishes.
            NetdiskUploadManager.instance().addUploadFiles(list,parentId );
            ToastUtil.showToast(this, "文件上传中...");
        }
    }
}
