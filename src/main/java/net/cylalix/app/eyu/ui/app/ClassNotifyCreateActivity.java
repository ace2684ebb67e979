/*
 * Shows the shared plain layout under a fixed notice-creating title; nothing else is read or set.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Notice creating screen (plainest form): its title.
 */
public class ClassNotifyCreateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById so the title view exists.
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("发通知");
	}
}
