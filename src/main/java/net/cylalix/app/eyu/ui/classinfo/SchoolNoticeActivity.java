package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Class notice screen (plainest form): its title and the class it was opened for ("classBean").
 */
public class SchoolNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("班级通知");
		ClassEntity classBean = (ClassEntity) getIntent().getSerializableExtra("classBean");
		if (classBean != null) {
			((TextView) findViewById(R.id.tv_content)).setText(classBean.getClassName());
		}
	}
}
