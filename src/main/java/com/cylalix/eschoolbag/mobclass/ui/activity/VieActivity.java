/*
 * Shows a round in which students are picked from another device: while the round runs, one of ten
 * marker views at a time is lit at random, and a VoterStudentId event from EventBus ends it, stops
 * the flashing and fills up to three result slots with student names. The methods startAnim and
 * stopAnim share mHandler, mRunnable and animIndex, and onResume restarts the flashing whenever
 * the animation layer is showing. Restarting a round sends StopUniqueAnswer and then
 * StartUniqueView through sendData, while going back sends only StopUniqueAnswer. Tapping a slot
 * or the praise image opens HonorCommentActivity with ids taken from the stored event.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.EventSelectStudentBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.teachercontroller.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VieActivity extends BaseActivity {
	private View            viewRoot;
	private BackView        view_back;

	private View            layoutAnim;
	private View            layoutVie;
	/**
	 * The ten marker views that the animation lights one at a time; startAnim and stopAnim index
	 * into it through animIndex, so it must keep all ten entries filled.
	 */
	private View[]          viewVies = new View[10];
	private TextView        tvName;

	private View            layoutValue;
	private ImageView       ivDesk;
	private ImageView praise_img;
	private LinearLayout resume_lyt;
	private View            layoutValue1;
	private ImageView       ivValue1;
	private ImageView       ivSort1;
	private TextView        tvValue1;
	private View            layoutValue2;
	private ImageView       ivValue2;
	private ImageView       ivSort2;
	private TextView        tvValue2;
	private View            layoutValue3;
	private ImageView       ivValue3;
	private ImageView       ivSort3;
	private TextView        tvValue3;
	private TextView        btnClose;
	private TextView        btnResume;
	private TextView        tvTips;

	/**
	 * Index into viewVies of the marker that is currently lit, always in 0..9; stopAnim and the
	 * next tick dim this entry.
	 */
	private int             animIndex = 0;
	private Handler         mHandler;
	private Runnable        mRunnable;

	/**
	 * Last event received, null until the first one arrives; the slot and praise click handlers
	 * read it, which they can only do once the result layer has been shown.
	 */
	private VoterStudentId  voterStudentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vie);
		// Records an analytics event through MobclickAgent each time the screen is created.
		MobclickAgent.onEvent(mInstance, "xueshengqiangda");
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView() {

		viewRoot = findViewById(R.id.layout_root);
		// Blur.display is paired with Blur.release in onDestroy.
		Blur.display(mInstance, viewRoot);

		layoutAnim = findViewById(R.id.layout_anim);
		layoutVie = findViewById(R.id.layout_vie);

		viewVies[0] = findViewById(R.id.view_vie1);
		viewVies[1] = findViewById(R.id.view_vie2);
		viewVies[2] = findViewById(R.id.view_vie3);
		viewVies[3] = findViewById(R.id.view_vie4);
		viewVies[4] = findViewById(R.id.view_vie5);
		viewVies[5] = findViewById(R.id.view_vie6);
		viewVies[6] = findViewById(R.id.view_vie7);
		viewVies[7] = findViewById(R.id.view_vie8);
		viewVies[8] = findViewById(R.id.view_vie9);
		viewVies[9] = findViewById(R.id.view_vie10);
		for (int i = 0; i < viewVies.length; i++) {
			// Every marker starts dimmed at half alpha; the animation lights exactly one marker at
			// full alpha at a time.
			viewVies[i].setAlpha(0.5f);
		}
		tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setVisibility(View.INVISIBLE);
		tvTips = (TextView) findViewById(R.id.tv_tips);

		btnClose = (TextView) findViewById(R.id.btn_close);
		view_back = (BackView) findViewById(R.id.view_back);
		view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Acts only while tvName is visible; it hides the name, shows the marker grid and starts a
		// new round the same way the resume button does.
		layoutAnim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tvName.getVisibility() == View.VISIBLE) {
					tvName.setVisibility(View.INVISIBLE);
					layoutVie.setVisibility(View.VISIBLE);
					startAnim();
					// The stop command goes out before the start command, so the round is closed
					// before StartUniqueView is sent with a SendResponse of "1", 0 and 2.
					sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
					sendData(GsonUtils.getByte(
							CommandProtocol.StartUniqueView,
							new SendResponse("1",
									0,
									2)));
				}
			}
		});
		layoutValue = findViewById(R.id.layout_value);
		ivDesk = (ImageView) findViewById(R.id.iv_desk);
		resume_lyt = (LinearLayout) findViewById(R.id.resume_lyt);
		btnResume = (TextView) findViewById(R.id.btn_resume);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		layoutValue1 = findViewById(R.id.layout_value1);
		ivValue1 = (ImageView) findViewById(R.id.iv_value1);
		ivSort1 = (ImageView) findViewById(R.id.iv_sort1);
		tvValue1 = (TextView) findViewById(R.id.tv_value1);
		layoutValue2 = findViewById(R.id.layout_value2);
		ivValue2 = (ImageView) findViewById(R.id.iv_value2);
		ivSort2 = (ImageView) findViewById(R.id.iv_sort2);
		tvValue2 = (TextView) findViewById(R.id.tv_value2);
		layoutValue3 = findViewById(R.id.layout_value3);
		ivValue3 = (ImageView) findViewById(R.id.iv_value3);
		ivSort3 = (ImageView) findViewById(R.id.iv_sort3);
		tvValue3 = (TextView) findViewById(R.id.tv_value3);

		// The result layer stays hidden until onEventMainThread receives an event.
		layoutValue.setVisibility(View.INVISIBLE);

		// The pressed state is added first with translucent white, and the explicit not-pressed
		// state gets the grey, so each touch flips the button between the two round backgrounds.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{
				android.R.attr.state_pressed
		}, new RoundDrawable(Color.parseColor("#b3ffffff")));
		drawable.addState(new int[]{
				-android.R.attr.state_pressed
		}, new RoundDrawable(Color.parseColor("#d0d1d0")));
		btnResume.setBackgroundDrawable(drawable);
		// Switches back from results to the animation layer and shows the tips again before the
		// flashing restarts and the stop and start commands are sent.
		btnResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layoutAnim.setVisibility(View.VISIBLE);
				layoutValue.setVisibility(View.INVISIBLE);
				tvTips.setVisibility(View.VISIBLE);
				startAnim();
				sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
				sendData(GsonUtils
						.getByte(CommandProtocol.StartUniqueView,
								new SendResponse("1",
										0,
										2)));
			}
		});

		// The first slot works both for an event with a list and for one carrying only a selected
		// student id.
		layoutValue1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectId = new ArrayList<String>();
				// Reads the stored event; with no list, the selected student id is used.
				if (voterStudentId.getList() == null || voterStudentId.getList().isEmpty()) {
					selectId.add(String.valueOf(voterStudentId.getSelectedStudentId()));
				} else {
					selectId.add(voterStudentId.getList().get(0).getStuId());
				}
				HonorCommentActivity.launch(mInstance, selectId, false);
			}
		});
		layoutValue2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectId = new ArrayList<String>();
				// The second slot is made visible only when the event's list holds at least two
				// entries, so index 1 exists whenever the slot can be tapped; the third slot
				// relies on three entries in the same way.
				selectId.add(voterStudentId.getList().get(1).getStuId());
				HonorCommentActivity.launch(mInstance, selectId, false);
			}
		});
		layoutValue3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectId = new ArrayList<String>();
				selectId.add(voterStudentId.getList().get(2).getStuId());
				HonorCommentActivity.launch(mInstance, selectId, false);
			}
		});



		// Builds a second StateListDrawable with the same colors instead of reusing the first,
		// because a drawable keeps its own pressed state and sharing one between two views would
		// make them show each other's touches.
		StateListDrawable bg_drawable = new StateListDrawable();
		bg_drawable.addState(new int[]{
				android.R.attr.state_pressed
		}, new RoundDrawable(Color.parseColor("#b3ffffff")));
		bg_drawable.addState(new int[]{
				-android.R.attr.state_pressed
		}, new RoundDrawable(Color.parseColor("#d0d1d0")));
		praise_img.setBackgroundDrawable(bg_drawable);
		// Opens HonorCommentActivity for every student shown on screen, not just one slot.
		praise_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selectId = new ArrayList<String>();
				if (voterStudentId.getList() == null || voterStudentId.getList().isEmpty()) {
					selectId.add(String.valueOf(voterStudentId.getSelectedStudentId()));
				}
				// Only indices 0, 1 and 2 are added; with a list of five entries the ids of the
				// first three are sent, matching the three visible slots.
				for (int i = 0; voterStudentId.getList() != null && i < voterStudentId.getList().size(); i++) {
					if(i <= 2) {
						selectId.add(voterStudentId.getList().get(i).getStuId());
					}
				}
				HonorCommentActivity.launch(mInstance, selectId, false);
			}
		});

		// When NewVersion.isLow262() is true, the slots stop reacting to taps and the praise image
		// is removed from the layout.
		if(NewVersion.isLow262()){
			layoutValue1.setClickable(false);
			layoutValue2.setClickable(false);
			layoutValue3.setClickable(false);
			praise_img.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on the main thread, as it must because it changes views; a null event is ignored and
	 * leaves the screen as it is.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(VoterStudentId voterStudentId) {
		if (voterStudentId != null) {
			// With no list, only the selected student's name fills slot 1, and the event is
			// still stored.
			if (voterStudentId.getList() == null
					|| voterStudentId.getList().isEmpty()) {
				this.voterStudentId = voterStudentId;
				// The name is looked up in AppData from the selected id, because this event
				// carries no names of its own.
				String name = AppData.getData().getSNameById(voterStudentId.getSelectedStudentId());
				layoutValue1.setVisibility(View.VISIBLE);
				tvValue1.setText(name);
				tvValue1.setVisibility(View.VISIBLE);
				layoutValue2.setVisibility(View.INVISIBLE);
				tvValue2.setVisibility(View.INVISIBLE);
				layoutValue3.setVisibility(View.INVISIBLE);
				tvValue3.setVisibility(View.INVISIBLE);
			} else {
				this.voterStudentId = voterStudentId;
				// A list of size 1 or 2 shows that many slots, and any longer list shows three,
				// reading names from indices 0 to 2 and ignoring the rest; each branch sets all
				// three slots so nothing stays visible from an earlier event.
				if (voterStudentId.getList().size() == 1) {
					layoutValue1.setVisibility(View.VISIBLE);
					tvValue1.setText(voterStudentId.getList().get(0)
							.getStuName());
					tvValue1.setVisibility(View.VISIBLE);
					layoutValue2.setVisibility(View.INVISIBLE);
					tvValue2.setVisibility(View.INVISIBLE);
					layoutValue3.setVisibility(View.INVISIBLE);
					tvValue3.setVisibility(View.INVISIBLE);
				} else if (voterStudentId.getList().size() == 2) {
					layoutValue1.setVisibility(View.VISIBLE);
					tvValue1.setText(voterStudentId.getList().get(0)
							.getStuName());
					tvValue1.setVisibility(View.VISIBLE);
					layoutValue2.setVisibility(View.VISIBLE);
					tvValue2.setText(voterStudentId.getList().get(1).getStuName());
					tvValue2.setVisibility(View.VISIBLE);
					layoutValue3.setVisibility(View.INVISIBLE);
					tvValue3.setVisibility(View.INVISIBLE);
				} else {
					layoutValue1.setVisibility(View.VISIBLE);
					tvValue1.setText(voterStudentId.getList().get(0).getStuName());
					tvValue1.setVisibility(View.VISIBLE);
					layoutValue2.setVisibility(View.VISIBLE);
					tvValue2.setText(voterStudentId.getList().get(1).getStuName());
					tvValue2.setVisibility(View.VISIBLE);
					layoutValue3.setVisibility(View.VISIBLE);
					tvValue3.setText(voterStudentId.getList().get(2).getStuName());
					tvValue3.setVisibility(View.VISIBLE);
				}
			}
			// Whatever the list held, the animation layer and tips are hidden and the results are
			// shown in their place.
			tvTips.setVisibility(View.INVISIBLE);
			layoutAnim.setVisibility(View.INVISIBLE);
			layoutValue.setVisibility(View.VISIBLE);
			// Sets the tips text while it is hidden; startAnim replaces it with vie_ing when a new
			// round starts.
			tvTips.setText(R.string.vie_tips);
			stopAnim();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the flashing after the activity comes back to the front, but only while the
		// animation layer is showing, so a screen with results stays still.
		if (layoutAnim.getVisibility() == View.VISIBLE) {
			startAnim();
		}
	}

	/**
	 * Starts or restarts the marker flashing; the handler and runnable are created once and then
	 * reused, so repeated calls share one chain.
	 */
	private void startAnim() {
		tvTips.setText(R.string.vie_ing);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		if (mRunnable == null) {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					viewVies[animIndex].setAlpha(0.5f);
					Random rand = new Random();
					// The remainder of nextInt() can be negative, so Math.abs brings it into 0..9;
					// for example -23 % 10 gives -3, and then 3.
					int inx = Math.abs(rand.nextInt() % 10);
					animIndex = inx;
					viewVies[animIndex].setAlpha(1);
					// Each tick dims the previous marker, lights a new one and schedules itself
					// again 250 ms later, so the flashing goes on until the callback is removed.
					mHandler.postDelayed(mRunnable, 250);
				}
			};
		}
		// Removing any pending tick before posting keeps one chain running when startAnim is
		// called again, for example from onResume and then from a click.
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);
	}

	/**
	 * Passing 0 and 0 right after finish turns off the exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Sends StopUniqueAnswer before leaving so the round is ended on the other side as well; the
	 * back view's click also comes here.
	 */
	@Override
	public void onBackPressed() {
		sendData(GsonUtils.getByte(CommandProtocol.StopUniqueAnswer));
		super.onBackPressed();
	}

	/**
	 * Frees the blur set up in initView and removes any pending tick so the runnable does not run
	 * after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Blur.release();
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	/**
	 * Removes the pending tick and dims the lit marker, which leaves all ten at half alpha.
	 */
	private void stopAnim() {
		mHandler.removeCallbacks(mRunnable);
		viewVies[animIndex].setAlpha(0.5f);
	}

	/**
	 * Sets sizes, margins, paddings and font sizes of the views through ViewUtil, using fixed
	 * numbers for each view.
	 */
	@Override
	protected void resetViewSize() {
		ViewUtil.size_y(mInstance, 498, 498, layoutAnim);
		ViewUtil.size_y(mInstance, 498, 498, layoutVie);

		// All ten markers get the same size, 51 by 72.
		for (int i = 0; i < viewVies.length; i++) {
			ViewUtil.size_y(mInstance, 51, 72, viewVies[i]);
		}

		ViewUtil.size_y(mInstance, 266, 138, btnClose);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
		ViewUtil.font(mInstance, 42, btnClose);

		ViewUtil.font(mInstance, 72, tvName);

		ViewUtil.margins_y(mInstance, 0, 128, 0, 0, tvTips);
		ViewUtil.font(mInstance, 42, tvTips);

		ViewUtil.size_y(mInstance, 630, 200, ivDesk);
		ViewUtil.margins_y(mInstance, 0, 444, 0, 0, ivDesk);

		ViewUtil.size_y(mInstance, 210, 184, layoutValue1);
		ViewUtil.margins_y(mInstance, 0, 250, 0, 0, layoutValue1);

		ViewUtil.size_y(mInstance, 184, 184, ivValue1);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue1);

		ViewUtil.size_y(mInstance, 52, 52, ivSort1);
		ViewUtil.margins_y(mInstance, 0, 22, 0, 0, ivSort1);

		ViewUtil.font(mInstance, 39, tvValue1);
		ViewUtil.margins_y(mInstance, 0, 70, 0, 0, tvValue1);

		ViewUtil.size_y(mInstance, 184, 184, layoutValue2);
		ViewUtil.margins_y(mInstance, 0, 320, 0, 0, layoutValue2);

		ViewUtil.size_y(mInstance, 184, 184, ivValue2);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue2);

		ViewUtil.size_y(mInstance, 52, 52, ivSort2);
		ViewUtil.margins_y(mInstance, 0, 14, 0, 0, ivSort2);

		ViewUtil.font(mInstance, 39, tvValue2);
		ViewUtil.size_y(mInstance, 210, 0, tvValue2);
		ViewUtil.margins_y(mInstance, 0, 50, 0, 0, tvValue2);

		ViewUtil.size_y(mInstance, 184, 184, layoutValue3);
		ViewUtil.margins_y(mInstance, 0, 350, 0, 0, layoutValue3);

		ViewUtil.size_y(mInstance, 184, 184, ivValue3);
		ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue3);

		ViewUtil.size_y(mInstance, 52, 52, ivSort3);
		ViewUtil.margins_y(mInstance, 0, 14, 0, 0, ivSort3);

		ViewUtil.font(mInstance, 39, tvValue3);
		ViewUtil.size_y(mInstance, 210, 0, tvValue3);
		ViewUtil.margins_y(mInstance, 0, 35, 0, 0, tvValue3);

		ViewUtil.size_y(mInstance, 560, 144, resume_lyt);
		ViewUtil.margins_y(mInstance, 0, 100, 0, 0, resume_lyt);


		ViewUtil.size_y(mInstance, 380, 144, btnResume);
		ViewUtil.font(mInstance, 56, btnResume);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 0, btnResume);


		ViewUtil.size_y(mInstance, 144, 144, praise_img);
		ViewUtil.margins_y(mInstance, 26, 0, 0, 0, praise_img);
		ViewUtil.padding_y(mInstance, 25, 25, 25, 25, praise_img);

	}
}
