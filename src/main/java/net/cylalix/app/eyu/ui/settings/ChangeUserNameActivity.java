/*
 * Lets a member's name be edited. The form starts with the contact's current name, and OK posts
 * personId and the trimmed new name as JSON. Only a result code of "000000" closes the page,
 * returning the new name to the caller. Errors show a toast, and any other answer leaves the form
 * open.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;

/**
 * 修改姓名 (plainest form): the member ("contact") gets the name typed, on the server; the new
 * name goes back as "name".
 */
public class ChangeUserNameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_form);
		((TextView) findViewById(R.id.tv_title)).setText("修改姓名");
		// The shared form layout also carries a checkbox that this page does not use.
		findViewById(R.id.cb_value).setVisibility(View.GONE);
		// The caller must pass a contact, because its name and personId are read without a null
		// check.
		final Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		final EditText et = (EditText) findViewById(R.id.et_value);
		et.setText(contact.getName());
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = et.getText().toString().trim();
				// A blank or all-space entry does nothing, so the server never gets an empty name.
				if (TextUtils.isEmpty(name)) {
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("personId", contact.getPersonId());
				params.put("name", name);
				BaseWebLoadManager manager = new BaseWebLoadManager();
				manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					@Override
					public void OnStart() {
					}

					@Override
					public void OnError(String error) {
						Toast.makeText(ChangeUserNameActivity.this, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnEnd(String result) {
						try {
							if ("000000".equals(new JSONObject(result).optString("result"))) {
								// The returned name is the trimmed text: "  ab  " comes back as
								// "ab".
								setResult(RESULT_OK, new Intent().putExtra("name", name));
								finish();
							}
						} catch (Exception e) {
						}
					}
				});
				manager.startJsonLoad(HttpActions.MODIFY_NAME, params);
			}
		});
	}
}
