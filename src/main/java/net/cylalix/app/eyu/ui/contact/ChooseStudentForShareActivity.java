/*
 * Shows the plain layout with a fixed title and, as its content, the title of the resource passed
 * as the "resourceBean" extra.
 */
package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Sharing a resource with students (plainest form): its title and the resource's name.
 */
public class ChooseStudentForShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("分享给学生");
		// A missing extra gives null, which is shown as empty text; an extra of another type fails
		// the cast with a ClassCastException.
		ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
		((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.getTitle());
	}
}
