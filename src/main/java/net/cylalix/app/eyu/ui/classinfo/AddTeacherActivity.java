/*
 * Shows a page titled 添加老师 with the teacher's name and class name read from the intent extras.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 添加老师 (plainest form): its title, the teacher ("contact") and the class ("classEntity").
 */
public class AddTeacherActivity extends BaseActivity {

	/**
	 * The "contact" and "classEntity" keys must match those onCreate reads.
	 */
	public static void enterIn(Context context, Contact contact, ClassEntity classEntity) {
		Intent intent = new Intent(context, AddTeacherActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra("classEntity", classEntity);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("添加老师");
		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		// Each part is dropped when its extra is missing: "T" with "C1" reads "T - C1", only "T"
		// reads "T", only "C1" reads " - C1".
		ClassEntity classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
		((TextView) findViewById(R.id.tv_content)).setText((contact == null ? "" : contact.getName())
				+ (classEntity == null ? "" : " - " + classEntity.getClassName()));
	}
}
