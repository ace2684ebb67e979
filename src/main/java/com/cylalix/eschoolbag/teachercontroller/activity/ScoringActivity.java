/*
 * Controls group scoring on a remote session: setup sends OpenGroupAwards, and each
 * EventGroupAwards received replaces the adapter's rows and the minimum group count. The footer's
 * add and remove buttons change the list locally and send AddOneGroup or RemoveOneGroup. Both the
 * back view and the back key send CloseGroupAwards. Every command is a CommandData serialized to
 * JSON with Gson and written as bytes to the shared MainSocket.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.service.model.CommandData;
import com.cylalix.eschoolbag.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.adapter.ScoreAdapter;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public class ScoringActivity extends BaseActivity {

	private TextView mTitle;
	private View viewBack;
	/**
	 * Stays 0 until the first event arrives; while it is 0 the remove button enforces no lower
	 * bound.
	 */
	private int MinGroupCount = 0;
	private ScoreAdapter scoreAdapter;// 打分的adapter
	private ListView lvScore; // 中间的listview
	private View addView, removeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoring3);
	}

	public void onEventMainThread(EventGroupAwards eventGroupAwards) {
	
		if (eventGroupAwards != null) {
			MinGroupCount = eventGroupAwards.getMinGroupCount();
			// Replaces the rows with the received list, then scrolls to the last row and a further
			// offset so the footer buttons come into view.
			scoreAdapter.setData(eventGroupAwards.getGroupAwardsList());
			lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
			lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));
		}
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView() {
		viewBack = findViewById(R.id.view_back);
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close command is sent before finishing so the remote side leaves group
				// awards together with this screen.
				sendOrder(CommandProtocol.CloseGroupAwards);
				ScoringActivity.this.finish();
			}
		});
		mTitle = (TextView) findViewById(R.id.center_title);

		lvScore = (ListView) findViewById(R.id.lv_score);
		scoreAdapter = new ScoreAdapter(mInstance);
		View footView = LayoutInflater.from(mInstance).inflate(
				R.layout.foot_score, null);
		addView = footView.findViewById(R.id.iv_add);
		removeView = footView.findViewById(R.id.iv_remove);

		LinearLayout.LayoutParams addViewLayoutParams = (LinearLayout.LayoutParams) addView
				.getLayoutParams();
		addViewLayoutParams.height = ViewUtil.x(mInstance, 220);
		addViewLayoutParams.width = ViewUtil.x(mInstance, 334);
		addView.setLayoutParams(addViewLayoutParams);
		LinearLayout.LayoutParams removeViewLayoutParams = (LinearLayout.LayoutParams) removeView
				.getLayoutParams();
		removeViewLayoutParams.height = ViewUtil.x(mInstance, 220);
		removeViewLayoutParams.width = ViewUtil.x(mInstance, 334);
		removeViewLayoutParams.leftMargin = ViewUtil.x(mInstance, 12);
		removeView.setLayoutParams(removeViewLayoutParams);

		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count above 14 means 15 groups already exist; at 14, one more add brings the
				// total to 15.
				if (scoreAdapter.getCount() > 14) {

					showToast("最多只能添加15个小组");
				} else {

					sendOrder(CommandProtocol.AddOneGroup);
					// The new group is appended locally with value 0 right after the command,
					// without waiting for the remote reply.
					scoreAdapter.addData(0);
					lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
					lvScore.smoothScrollByOffset(ViewUtil.x(ScoringActivity.this.mInstance, 346));

				}
			}
		});

		removeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Example: with a minimum of 3, three rows block removal with a toast, while
					// four rows let the last one be removed.
					if (MinGroupCount >= 1
							&& scoreAdapter.getCount() == MinGroupCount) {

						showToast("最小组数不能小于" + MinGroupCount + " 组");
						return;
					}
				} catch (Exception e) {
				}
				// Guards against deleting from an empty list; the last row is removed locally
				// before the remove command is sent.
				if (scoreAdapter.getCount() > 0) {
					scoreAdapter.deleteData(scoreAdapter.getCount() - 1);
					sendOrder(CommandProtocol.RemoveOneGroup);
				}
			}
		});

		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		lvScore.addFooterView(footView);

		// Checked once during setup; afterwards the 15-group limit is enforced by the add
		// handler's toast instead of hiding the button.
		if (scoreAdapter.getCount() == 15) {
			addView.setVisibility(View.INVISIBLE);
		}

		lvScore.setAdapter(scoreAdapter);
		// Sent last because onEventMainThread uses scoreAdapter and lvScore, which are assigned
		// above.
		sendOrder(CommandProtocol.OpenGroupAwards);
	}

	@Override
	protected void resetViewSize() {

	}

	@Override
	public void onBackPressed() {
		// The activity is finished by the superclass first; the close command is still sent
		// afterwards.
		super.onBackPressed();
		sendOrder(CommandProtocol.CloseGroupAwards);
	}

	/**
	 * 发送请求
	 * 
	 * @param order
	 *            请求命令
	 */
	private void sendOrder(int order) {
		// The payload is null, so only the order code is sent; getBytes uses the platform default
		// charset.
		MainSocket.getSocket().sendData(
				new Gson().toJson(new CommandData(order, null)).getBytes());
	}

	/**
	 * Like sendOrder, but carries a SendGroupIndex holding the group index and score as the
	 * payload.
	 */
	private void sendAddOrDecrease(int order, int index, int score) {
		MainSocket.getSocket().sendData(
				new Gson().toJson(
						new CommandData(order, new SendGroupIndex(index, score)))
						.getBytes());
	}

}
