package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Class notice detail (plainest form): its title and the stored notice's content ("message").
 */
public class ClassNotifyDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("班级通知");
		((TextView) findViewById(R.id.tv_content)).setText(((Message) getIntent().getSerializableExtra("message")).getContent());
	}
}
