/*
 * Shows a plain screen with a fixed report title and, as content, the title of the resource passed
 * in. launchActivity and onCreate share the extra key "resourceInfo", so both must change
 * together.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Reporting a resource (plainest form): its title and the resource's name.
 */
public class ResourceTipOffActivity extends BaseActivity {

    /**
     * The bean travels as a Serializable extra, which is why onCreate reads it back with
     * getSerializableExtra.
     */
    public static void launchActivity(Activity activity, ResourcesBean resourceInfo) {
        Intent intent = new Intent(activity, ResourceTipOffActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("举报");
        // A missing extra gives null, which shows as empty text rather than crashing.
        ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        ((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.getTitle());
    }
}
