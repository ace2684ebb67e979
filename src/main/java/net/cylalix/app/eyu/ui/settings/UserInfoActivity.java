/*
 * Shows the signed-in user's profile page on the shared plain layout, which carries only the fixed
 * title 个人信息.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The signed-in user's profile (plainest form): its title.
 */
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("个人信息");
	}
}
