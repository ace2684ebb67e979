package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The old chat screen, opened with chatId/chatName/chatUserType/isOpen/isGroup (plainest form): its title.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("chatName"));
	}
}
