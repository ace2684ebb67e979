/*
 * Edits one class member's permission to send class messages: the caller passes the member, the
 * class and the current setting, the user ticks or unticks a single box, and OK sends the change
 * to the IM relation service. Only a "000000" result closes the page with RESULT_OK; any other
 * result keeps it open with a toast.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 班级权限 (plainest form): whether the member ("contact") of the class ("classEntity") may send
 * class messages; the choice is stored on the server (changeAuth) and goes back as "ableSendMessage".
 */
public class ClassAuthActivity extends BaseActivity {

	public static void enterIn(Activity activity, Contact contact, ClassEntity classEntity, boolean ableSendMessage, int requestCode) {
		Intent intent = new Intent(activity, ClassAuthActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra("classEntity", classEntity);
		intent.putExtra("ableSendMessage", ableSendMessage);
		// Started for a result, so the caller gets the new setting in onActivityResult under its
		// requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_form);
		// The "contact" extra is required: its name is read at once for the title and its person
		// id on OK.
		final Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		((TextView) findViewById(R.id.tv_title)).setText("班级权限 - " + contact.getName());
		// The shared form layout's text field is hidden; this page needs only the checkbox.
		findViewById(R.id.et_value).setVisibility(View.GONE);
		final CheckBox cb = (CheckBox) findViewById(R.id.cb_value);
		cb.setText("可发消息成员");
		cb.setChecked(getIntent().getBooleanExtra("ableSendMessage", false));
		final ClassEntity classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request names the member, the signed-in user's login platform and school,
				// and the class; the setting sent is the box as it stands at the click.
				JyUser jyUser = EyuApplication.I.getJyUser();
				HashMap<String, Object> map = new HashMap<>();
				map.put("operatePersonId", contact.getPersonId());
				map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
				map.put("schoolId", jyUser.getOrgid());
				map.put("classId", classEntity.getClassId());
				map.put("ableSendMessage", cb.isChecked());
				HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).changeAuth(map).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GroupInfoResp>(ClassAuthActivity.this) {
					@Override
					public void doOnNext(GroupInfoResp result) {
						if ("000000".equals(result.result)) {
							// The result carries the box's state as read here, when the answer
							// arrives.
							setResult(RESULT_OK, new Intent().putExtra("ableSendMessage", cb.isChecked()));
							finish();
						} else {
							ToastUtil.showToast(ClassAuthActivity.this, "修改失败，请稍后再试~");
						}
					}
				});
			}
		});
	}
}
