package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Message-centre notice detail (plainest form): its title and the notice's id ("id").
 */
public class ClassNotifyBoxDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("通知详情");
		((TextView) findViewById(R.id.tv_content)).setText(String.valueOf(getIntent().getIntExtra("id", 0)));
	}
}
