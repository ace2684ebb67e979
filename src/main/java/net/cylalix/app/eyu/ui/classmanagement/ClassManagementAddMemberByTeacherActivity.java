/*
 * Shows a plain screen titled for adding a member, with the class code as its content. launch
 * packs the code under "classCode" and the class under "classBean"; onCreate reads back only the
 * code.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The head teacher adds members (plainest form): its title and the class code ("classCode");
 * the class travels as "classBean".
 */
public class ClassManagementAddMemberByTeacherActivity extends BaseActivity {

	/**
	 * Start this screen through here so that the extra keys match the ones onCreate reads; a null
	 * classCode leaves the content text empty.
	 */
	public static void launch(Context context, String classCode, ClassEntity classBean) {
		Intent intent = new Intent(context, ClassManagementAddMemberByTeacherActivity.class);
		intent.putExtra("classCode", classCode);
		intent.putExtra("classBean", classBean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("添加成员");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("classCode"));
	}
}
