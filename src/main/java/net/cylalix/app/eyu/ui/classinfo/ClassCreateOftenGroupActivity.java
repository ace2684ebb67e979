package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import java.util.ArrayList;
/**
 * Creates a discussion group of the school, a class or for messages (plainest form): its title.
 */
public class ClassCreateOftenGroupActivity extends BaseActivity {

	public static final int CREATE_GROUP_TYPE_FOR_MESSAGE = 2;

	public static void enterIn(Context context, String id, int type, String name, ArrayList<String> members, int groupType) {
		Intent intent = new Intent(context, ClassCreateOftenGroupActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("members", members);
		intent.putExtra("groupType", groupType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
	}
}
