/*
 * Shows the grade-notice screen, which is only a fixed title in the shared plain layout.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Grade notices screen (plainest form): its title.
 */
public class PerformanceNoticeActivity extends BaseActivity {

	/**
	 * Starts the screen with no extras; onCreate reads nothing from the intent.
	 */
	public static void launchSelf(Context context) {
		context.startActivity(new Intent(context, PerformanceNoticeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title is filled; the content view keeps whatever the layout gives it.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("成绩通知");
	}
}
