package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Resource search (plainest form): its title, and its broadcast that a resource was deleted.
 */
public class ResourceSearchActivity extends BaseActivity {
	public static final String ACTION_DELETE_SUCCESS = "net.cylalix.app.eyu.resource.DELETE_SUCCESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("搜索资源");
	}
}
