package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 班级权限 (plainest form): whether the member ("contact") of the class ("classEntity") may send
 * class messages; the choice goes back as "ableSendMessage".
 */
public class ClassAuthActivity extends BaseActivity {

	public static void enterIn(Activity activity, Contact contact, ClassEntity classEntity, boolean ableSendMessage, int requestCode) {
		Intent intent = new Intent(activity, ClassAuthActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra("classEntity", classEntity);
		intent.putExtra("ableSendMessage", ableSendMessage);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_form);
		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_title)).setText("班级权限 - " + contact.getName());
		findViewById(R.id.et_value).setVisibility(View.GONE);
		final CheckBox cb = (CheckBox) findViewById(R.id.cb_value);
		cb.setText("可发消息成员");
		cb.setChecked(getIntent().getBooleanExtra("ableSendMessage", false));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("ableSendMessage", cb.isChecked()));
				finish();
			}
		});
	}
}
