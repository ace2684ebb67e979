package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Class notice (plainest form): its title and the notice as its caller hands it ("content").
 */
public class AppClassDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("班级通知");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
	}
}
