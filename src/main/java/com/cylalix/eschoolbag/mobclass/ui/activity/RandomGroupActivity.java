/*
 * Runs a random per-group student pick. handleGroupData collapses the current class roster into
 * one GroupBean per distinct group. initView shows those groups in a grid of at most three columns
 * and sends an opening message, and each tap of the start text resets the round and sends a pick
 * request. Results arrive one at a time as RandomGroupData events; each one updates the adapter
 * and records the picked student ID in selectId. The start text is re-enabled once the adapter
 * reports every pick finished, and the praise button passes the collected IDs to
 * HonorCommentActivity.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.ui.adapter.RandomGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.teachercontroller.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomGroupActivity extends BaseActivity {

    private View viewRoot, viewbg, viewbgDown;
    private Button btnClose;
    private TextView tvRandom;
    private ImageView praise_img;
    private RelativeLayout resume_lyt;
    private NoTouchGridView gvRandom;
    private BackView view_back;
    /**
     * Filled by handleGroupData with one entry per distinct group ID, in roster order. The grid
     * column count, the adapter and the row count in resetViewSize all read it.
     */
    private List<GroupBean> groupBeanList = new ArrayList<>();
    private RandomGroupAdapter groupAdapter;
    /**
     * Holds the student IDs picked in the current round, one per RandomGroupData event whose group
     * is in groupBeanList. It is cleared when each round starts and handed to the praise screen.
     */
    ArrayList<String> selectId=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_group);
        EventAgent.onEvent(EventID.GROUPPICK);
    }

    @Override
    protected void initParams() {
        handleGroupData();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        // Blur.display here is paired with Blur.release in onDestroy.
        Blur.display(mInstance, viewRoot);
        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);
        gvRandom = (NoTouchGridView) findViewById(R.id.gv_random);
        tvRandom = (TextView) findViewById(R.id.tv_random);
        resume_lyt = (RelativeLayout) findViewById(R.id.resume_lyt);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        praise_img.setVisibility(View.GONE);

        btnClose = (Button) findViewById(R.id.btn_close);
        view_back = (BackView) findViewById(R.id.view_back);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRandom.setText(R.string.random_start);
        tvRandom.setEnabled(true);

        // Caps the grid at three columns: 5 groups give 3 columns and 2 groups give 2. The value
        // comes from groupBeanList, so the list must already be filled when this runs.
        gvRandom.setNumColumns(groupBeanList.size() > 3 ? 3 : groupBeanList.size());
        groupAdapter = new RandomGroupAdapter(mInstance);
        groupAdapter.setData(groupBeanList);
        gvRandom.setAdapter(groupAdapter);

        tvRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new round by clearing the previous picks and hiding the praise button.
                // The start text stays disabled until the event handler sees all picks finished,
                // so repeated taps cannot send overlapping requests.
                selectId.clear();
                praise_img.setVisibility(View.GONE);
                tvRandom.setText(R.string.random_start);
                tvRandom.setEnabled(false);
                groupAdapter.setAllStatus(1);
                sendData(GsonUtils.getByte(555));
            }
        });
        // Sent once while the screen is built, before any round starts.
        sendData(GsonUtils.getByte(554));

        // The pressed and unpressed states get different RoundDrawable colours; the negated
        // state_pressed entry matches any state that is not pressed.
        StateListDrawable bg_drawable = new StateListDrawable();
        bg_drawable.addState(new int[]{android.R.attr.state_pressed},
                new RoundDrawable(Color.parseColor("#b3ffffff")));
        bg_drawable.addState(new int[]{-android.R.attr.state_pressed},
                new RoundDrawable(Color.parseColor("#d0d1d0")));
        praise_img.setBackgroundDrawable(bg_drawable);
        praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is launched until at least one pick has arrived in this round.
                if (selectId.size()>0){
                    Log.e("eee", "selectId:" + selectId.toString());
                    HonorCommentActivity.launch(mInstance,selectId,false);
                }

            }
        });

    }

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 必须加的注解
    public void onEventMainThread(RandomGroupData randomGroupData) {
        // The praise button appears only when NewVersion.isLow260() is false.
        if (NewVersion.isLow260()){
            praise_img.setVisibility(View.GONE);
        }else {
            praise_img.setVisibility(View.VISIBLE);
        }
        // Only a result whose group ID matches a listed group adds its student ID, and the break
        // stops at the first match. A result repeated for the same student would be added again.
        for (GroupBean b:groupBeanList
             ) {
            if (b.getGroupId().equals(randomGroupData.getGroupID())){
                selectId.add(randomGroupData.getStudentID());
                break;
            }
        }

        if (null != groupAdapter) {
            groupAdapter.setStatus(randomGroupData);
        }
        // Re-enables the start text only while a round is running (text disabled) and the adapter
        // reports all picks finished.
        if (!tvRandom.isEnabled() && groupAdapter.isAllPickFinish()) {
            tvRandom.setEnabled(true);
            tvRandom.setText(R.string.random_start);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what Blur.display set up in initView.
        Blur.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends this message on every back press, after the default back handling has run.
        sendData(GsonUtils.getByte(557));
    }

    /**
     * Builds one GroupBean per distinct group ID, keeping the name from the first student seen in
     * that group and the order of first appearance. For example, students in groups A, B, A give
     * [A, B]. When the roster is null, the list is left as it was rather than cleared.
     */
    private void handleGroupData() {
        Map<String, String> groupNames = new HashMap<>();
        List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
        if (lists != null) {
            groupBeanList.clear();
            for (ClassHeartBeatStudentBean s : lists) {
                String gId = s.getgId();
                if (!groupNames.containsKey(gId)) {
                    groupNames.put(gId, s.getgName());
                    groupBeanList.add(new GroupBean(gId, s.getgName()));
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void resetViewSize() {
        // The row count is the group count divided by three, rounded up: 7 groups give 2 rows,
        // plus 1 for the remainder, so 3 rows.
        int gridViewRow = groupBeanList.size() / 3;
        if (groupBeanList.size() % 3 > 0) gridViewRow++;

        RelativeLayout.LayoutParams paramsBg = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
        paramsBg.width = ViewUtil.x(mInstance, 690);
        // Sets the panel's top margin to half of 150 design units per row short of five, plus 42.
        // With 2 rows, (5-2)*150/2+42 = 267; with 3 rows it is 192, so fewer rows give a larger
        // margin.
        paramsBg.topMargin = ViewUtil.y(mInstance, (5 - gridViewRow) * 150 / 2 + 42);
        viewbg.setLayoutParams(paramsBg);
        viewbg.setPadding(ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 42), ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 25));

        gvRandom.setHorizontalSpacing(ViewUtil.x(mInstance, 18));
        gvRandom.setVerticalSpacing(ViewUtil.x(mInstance, 18));

        // The bottom strip is 690 by 144 design units and holds the 360-wide start text and the
        // 144-square praise button, which has a 26-unit margin.
        ViewUtil.size_y(mInstance, 690, 144, resume_lyt);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 0, resume_lyt);
        ViewUtil.size_y(mInstance, 360, 144, tvRandom);
        ViewUtil.font(mInstance, 56, tvRandom);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 0, tvRandom);
        ViewUtil.size_y(mInstance, 144, 144, praise_img);
        ViewUtil.margins_y(mInstance, 26, 0, 0, 0, praise_img);
        ViewUtil.padding_y(mInstance, 25, 0, 25, 0, praise_img);


    }
}
