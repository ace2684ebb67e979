package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Publishing a resource to the personal space (plainest form): its title and the resource's name.
 */
public class ChooseResourcePublishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("发布到空间");
		ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
		((TextView) findViewById(R.id.tv_content)).setText(res == null ? "" : res.getTitle());
	}
}
