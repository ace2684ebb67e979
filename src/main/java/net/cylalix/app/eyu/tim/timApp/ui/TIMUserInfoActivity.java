/*
 * Shows an IM user's screen: a fixed title and the person id passed by launchSelf, in the shared
 * plain layout.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * IM user info screen (plainest form): its title and the person's id.
 */
public class TIMUserInfoActivity extends BaseActivity {
	/**
	 * The person id travels as a string extra, and onCreate shows it as it is.
	 */
	public static void launchSelf(Context context, String personId) {
		Intent intent = new Intent(context, TIMUserInfoActivity.class);
		intent.putExtra("personId", personId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared plain layout offers a title view and a content view.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("个人信息");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("personId"));
	}
}
