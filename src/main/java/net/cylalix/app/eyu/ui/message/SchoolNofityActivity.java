/*
 * Shows a fixed title and the content of the Message passed as the serializable extra "message";
 * the caller has to pass one, since the cast result is used at once.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * School notice (plainest form): its title and the stored notice's content ("message").
 */
public class SchoolNofityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("学校通知");
		((TextView) findViewById(R.id.tv_content)).setText(((Message) getIntent().getSerializableExtra("message")).getContent());
	}
}
