/*
 * Shows a fixed title and, as content, the title of the ResourcesBean passed under "resourceKey".
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Editing a resource's tags (plainest form): its title and the resource's name.
 */
public class EditTagActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("编辑标签");
		// A missing resource leaves the content empty rather than failing.
		ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourceKey");
		((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.getTitle());
	}
}
