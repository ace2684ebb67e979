package com.cylalix.app.educloud;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Education cloud screen (plainest form): the user and class its caller hands it.
 */
public class EduCloudActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("教育云");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("userName") + " "
				+ getIntent().getStringExtra("className"));
	}
}
