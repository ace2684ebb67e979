/*
 * Lets the user pick which weekday numbers (1 to 7) count as work days, then starts
 * ClassWorkTimeStep2Activity with them. The selection is seeded from a serialized WorkTimerBean in
 * the "work_bean" extra, or days 1 to 5 when none is given, and each chosen day is painted. Taps
 * on the seven day views toggle numbers in mWeekDays and repaint that view, and the next button
 * sends the list as "work_days". While alive, the activity listens on the default EventBus and
 * closes when a Bundle event reports "setting_timer_success".
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.ui.BaseActivity;

public class ClassWorkTimeStep1Activity extends BaseActivity implements
		OnClickListener {
	private ImageButton mLeftBtn;
	private TextView mLeftText;
	private TextView mTitle;
	private TextView mDay1, mDay2, mDay3, mDay4, mDay5, mDay6, mDay7;
	private TextView mNext;

	/**
	 * Selected day numbers in the order they were chosen, not sorted. A toggle appends or removes
	 * one entry, so after the default [1,2,3,4,5], tapping 2 off and on again gives [1,3,4,5,2].
	 * The list is passed to the next step unchanged.
	 */
	private ArrayList<Integer> mWeekDays = new ArrayList<Integer>();
	private WorkTimerBean mWorkBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_setting_timer_step1);
		if (getIntent() != null) {
			mWorkBean = (WorkTimerBean) getIntent().getSerializableExtra(
					"work_bean");
		}

		// initView must run first, because setWeekDayStatus in initWeekdays paints the mDay views
		// that initView looks up; they would still be null otherwise.
		initView();
		initWeekdays();
		// Registering enables onEventMainThread; onDestroy undoes it so a finished activity stops
		// receiving events.
		EventBus.getDefault().register(this);
	}

	/**
	 * work_bean may be null, in which case the screen starts with days 1 to 5 selected.
	 */
	public static void enterIn(Context mContext, WorkTimerBean work_bean) {
		Intent intent = new Intent(mContext, ClassWorkTimeStep1Activity.class);
		intent.putExtra("work_bean", work_bean);
		mContext.startActivity(intent);
	}

	/**
	 * Parses the stored workweek as comma-separated integers: "1,3,5" paints days 1, 3 and 5 and
	 * yields [1,3,5], while "6" takes the no-comma branch and yields [6]. A non-numeric part makes
	 * Integer.parseInt throw NumberFormatException. Numbers outside 1 to 7 are added to the list
	 * but not painted. An empty workweek selects nothing, so the next button refuses to proceed
	 * until a day is tapped.
	 */
	private void initWeekdays() {
		if (mWorkBean != null) {
			String weekdays = mWorkBean.getData().getWorkweek();
			if (!TextUtils.isEmpty(weekdays)) {
				if (weekdays.contains(",")) {
					String[] days = weekdays.split(",");
					for (int i = 0; i < days.length; i++) {
						setWeekDayStatus(Integer.parseInt(days[i]));
						mWeekDays.add(Integer.parseInt(days[i]));
					}
				} else {
					setWeekDayStatus(Integer.parseInt(weekdays));
					mWeekDays.add(Integer.parseInt(weekdays));
				}
			}
		} else {// 默认周一到周五工作
			mWeekDays.add(1);
			mWeekDays.add(2);
			mWeekDays.add(3);
			mWeekDays.add(4);
			mWeekDays.add(5);
			// Paints i + 1 rather than the list value; this matches only because the list was just
			// filled with 1 to 5 in order.
			for (int i = 0; i < mWeekDays.size(); i++) {
				setWeekDayStatus(i + 1);
			}
		}

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("工作日");
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setText("返回");
		mLeftText.setVisibility(View.VISIBLE);

		mDay1 = (TextView) findViewById(R.id.day_1);
		mDay2 = (TextView) findViewById(R.id.day_2);
		mDay3 = (TextView) findViewById(R.id.day_3);
		mDay4 = (TextView) findViewById(R.id.day_4);
		mDay5 = (TextView) findViewById(R.id.day_5);
		mDay6 = (TextView) findViewById(R.id.day_6);
		mDay7 = (TextView) findViewById(R.id.day_7);

		mDay1.setOnClickListener(this);
		mDay2.setOnClickListener(this);
		mDay3.setOnClickListener(this);
		mDay4.setOnClickListener(this);
		mDay5.setOnClickListener(this);
		mDay6.setOnClickListener(this);
		mDay7.setOnClickListener(this);

		mNext = (TextView) findViewById(R.id.setting_time);
		// An empty selection is blocked with a toast. Otherwise the ArrayList goes out as a
		// Serializable extra.
		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWeekDays.size() == 0) {
					Toast.makeText(ClassWorkTimeStep1Activity.this, "请选择每周工作日",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ClassWorkTimeStep1Activity.this,
							ClassWorkTimeStep2Activity.class);
					intent.putExtra("work_days", mWeekDays);
					startActivity(intent);
				}
			}
		});

		mLeftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only applies the selected look (white text, green background); the deselected styling lives
	 * in onClick. Days 1 and 7 use drawable resources where the inner days use a flat colour, and
	 * onClick uses matching gray drawables for the same two days.
	 */
	private void setWeekDayStatus(int days) {
		switch (days) {
		case 1:
			mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
			mDay1.setTextColor(Color.WHITE);
			break;
		case 2:
			mDay2.setBackgroundColor(0xff01CDB1);
			mDay2.setTextColor(Color.WHITE);
			break;
		case 3:
			mDay3.setBackgroundColor(0xff01CDB1);
			mDay3.setTextColor(Color.WHITE);
			break;
		case 4:
			mDay4.setBackgroundColor(0xff01CDB1);
			mDay4.setTextColor(Color.WHITE);
			break;
		case 5:
			mDay5.setBackgroundColor(0xff01CDB1);
			mDay5.setTextColor(Color.WHITE);
			break;
		case 6:
			mDay6.setBackgroundColor(0xff01CDB1);
			mDay6.setTextColor(Color.WHITE);
			break;
		case 7:
			mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
			mDay7.setTextColor(Color.WHITE);
			break;
		}
	}

	/**
	 * Toggles the tapped day: if it is in mWeekDays, it is removed and painted gray; if not, it is
	 * appended and painted green. The empty-list branch behaves like the absent branch. Each
	 * view's style must stay in step with list membership, because the next button reads only the
	 * list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_1:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(1)) {
					removeExitIndex(1);
					mDay1.setBackgroundResource(R.drawable.worker_weekend_gray_left_btn);
					mDay1.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(1);
					mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
					mDay1.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(1);
				mDay1.setBackgroundResource(R.drawable.worker_weekend_green_left_btn);
				mDay1.setTextColor(Color.WHITE);
			}

			break;
		case R.id.day_2:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(2)) {
					removeExitIndex(2);
					mDay2.setBackgroundColor(0xffE6E6E6);
					mDay2.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(2);
					mDay2.setBackgroundColor(0xff01CDB1);
					mDay2.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(2);
				mDay2.setBackgroundColor(0xff01CDB1);
				mDay2.setTextColor(Color.WHITE);
			}

			break;
		case R.id.day_3:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(3)) {
					removeExitIndex(3);
					mDay3.setBackgroundColor(0xffE6E6E6);
					mDay3.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(3);
					mDay3.setBackgroundColor(0xff01CDB1);
					mDay3.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(3);
				mDay3.setBackgroundColor(0xff01CDB1);
				mDay3.setTextColor(Color.WHITE);
			}
			break;
		case R.id.day_4:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(4)) {
					removeExitIndex(4);
					mDay4.setBackgroundColor(0xffE6E6E6);
					mDay4.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(4);
					mDay4.setBackgroundColor(0xff01CDB1);
					mDay4.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(4);
				mDay4.setBackgroundColor(0xff01CDB1);
				mDay4.setTextColor(Color.WHITE);
			}
			break;
		case R.id.day_5:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(5)) {
					removeExitIndex(5);
					mDay5.setBackgroundColor(0xffE6E6E6);
					mDay5.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(5);
					mDay5.setBackgroundColor(0xff01CDB1);
					mDay5.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(5);
				mDay5.setBackgroundColor(0xff01CDB1);
				mDay5.setTextColor(Color.WHITE);
			}
			break;
		case R.id.day_6:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(6)) {
					removeExitIndex(6);
					mDay6.setBackgroundColor(0xffE6E6E6);
					mDay6.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(6);
					mDay6.setBackgroundColor(0xff01CDB1);
					mDay6.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(6);
				mDay6.setBackgroundColor(0xff01CDB1);
				mDay6.setTextColor(Color.WHITE);
			}
			break;
		case R.id.day_7:
			if (mWeekDays != null && mWeekDays.size() > 0) {
				if (mWeekDays.contains(7)) {
					removeExitIndex(7);
					mDay7.setBackgroundResource(R.drawable.worker_weekend_gray_right_btn);
					mDay7.setTextColor(Color.GRAY);
				} else {
					mWeekDays.add(7);
					mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
					mDay7.setTextColor(Color.WHITE);
				}
			} else {
				mWeekDays.add(7);
				mDay7.setBackgroundResource(R.drawable.worker_weekend_green_right_btn);
				mDay7.setTextColor(Color.WHITE);
			}
			break;
		}
	}

	/**
	 * Removes the first entry equal to the given day number, matching by value. Calling
	 * mWeekDays.remove with an int would remove by position instead. An absent value leaves the
	 * list unchanged, and with duplicates only one copy is removed.
	 */
	private void removeExitIndex(int removeIndex) {
		if (mWeekDays != null && mWeekDays.size() > 0) {
			int index;
			for (int i = 0; i < mWeekDays.size(); i++) {
				index = mWeekDays.get(i);
				if (index == removeIndex) {
					mWeekDays.remove(i);
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * EventBus delivers each posted Bundle here on the main thread. A "broadcast" of
	 * "setting_timer_success" finishes this screen; any other Bundle is ignored.
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String broadcast = bundle.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast)
					&& broadcast.equals("setting_timer_success")) {
				finish();
			}
		}
	}

}
