package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Comments of a resource (plainest form): its title and the resource's name.
 */
public class CommentDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("评论详情");
		ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
		((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.getTitle());
	}
}
