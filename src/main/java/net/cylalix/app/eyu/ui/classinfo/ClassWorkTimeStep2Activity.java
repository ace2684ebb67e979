/*
 * Shows a one-field form prefilled with a working-hours range, joins the days passed in the intent
 * into a comma list and sends both to the server through WorkTimeManager. A progress dialog covers
 * the call. The JSON answer then picks one of two paths: on success it notifies listeners over
 * EventBus and closes the screen, and otherwise it shows a toast and keeps the screen open for
 * another try.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONObject;

/**
 * Work time, step 2 (plainest form): the hours "HH:mm-HH:mm" for the days chosen in step 1
 * ("work_days"); saving them on the server posts "setting_timer_success", which closes the steps.
 */
public class ClassWorkTimeStep2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_form);
		((TextView) findViewById(R.id.tv_title)).setText("工作时间");
		// The plain form's checkbox has no use for a time range, so it is hidden.
		findViewById(R.id.cb_value).setVisibility(View.GONE);
		final EditText time = (EditText) findViewById(R.id.et_value);
		time.setText("08:00-17:00");
		// The extra comes back as Serializable, so the cast to a list of Integer cannot be
		// checked.
		@SuppressWarnings("unchecked")
		final ArrayList<Integer> days = (ArrayList<Integer>) getIntent().getSerializableExtra("work_days");
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Days [1, 3, 5] are sent as "1,3,5"; the time text is sent as typed and trimmed,
				// without a check against the HH:mm-HH:mm shape.
				save(TextUtils.join(",", days), time.getText().toString().trim());
			}
		});
	}

	private void save(String workweek, String worktime) {
		WorkTimeManager manager = new WorkTimeManager();
		// The listener is set before settingWorkTime so that OnStart and the answer reach this
		// screen.
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				Toast.makeText(ClassWorkTimeStep2Activity.this, "工作时间设置失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				JSONObject json;
				try {
					json = new JSONObject(result);
				} catch (Exception e) {
					json = new JSONObject();
				}
				if ("000000".equals(json.optString("result"))) {
					Toast.makeText(ClassWorkTimeStep2Activity.this, "工作时间设置成功", Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putString("broadcast", "setting_timer_success");
					EventBus.getDefault().post(bundle);
					finish();
				} else {
					// Shows the server's desc when the key is present, else the generic failure
					// text.
					Toast.makeText(ClassWorkTimeStep2Activity.this, json.optString("desc", "工作时间设置失败"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		manager.settingWorkTime(workweek, worktime);
	}
}
