/*
 * Shows the about page on the shared plain layout: the fixed title 关于, with the app name from
 * resources as its only content.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 关于 (plainest form): the app's name.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		((TextView) findViewById(R.id.tv_content)).setText(R.string.app_name);
	}
}
