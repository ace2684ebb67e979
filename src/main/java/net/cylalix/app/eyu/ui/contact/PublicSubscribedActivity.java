/*
 * Shows the plain layout with a fixed title only; this screen reads no extras and loads no data.
 */
package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Public accounts (plainest form): its title.
 */
public class PublicSubscribedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("公众号");
	}
}
