/*
 * Shows a saved work schedule, a start-to-end time and a set of highlighted weekday cells, from a
 * WorkTimerBean passed in the launch intent. The screen can open the first editing step with the
 * same bean, or ask WorkTimeManager to delete the schedule. On a "000000" reply it closes itself.
 * It also listens on EventBus from onCreate to onDestroy and finishes when a Bundle broadcast of
 * "setting_timer_success" arrives.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.WorkTimerBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONObject;

public class ClassWorkTimeCompleteSettingActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mLeftText;
    private TextView mSetting_work_time;
    private TextView mCancel_work_time;
    /**
     * Stays null when the intent carries no "work_bean" extra. buildWorkParams then fills nothing
     * and the layout defaults remain.
     */
    private WorkTimerBean mWorkBean;
    /**
     * The seven cells are indexed 1 to 7 by setWeekDayStatus, with cell 1 and cell 7 at the
     * rounded ends.
     */
    private TextView mDay1;
    private TextView mDay2;
    private TextView mDay3;
    private TextView mDay4;
    private TextView mDay5;
    private TextView mDay6;
    private TextView mDay7;
    private TextView mTimeStart;
    private TextView mTimeEnd;
    private ImageButton mLeftBtn;
    private TextView mSettingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_complete_timer_view);
        if(getIntent()!=null){
            // The key matches the one enterIN writes, so a launch through enterIN always supplies
            // the bean.
            mWorkBean = (WorkTimerBean) getIntent().getSerializableExtra("work_bean");
        }
        // initView must come first because buildWorkParams writes into the views it finds. In the
        // other order the lookups would be null, and the catch in buildWorkParams would quietly
        // leave the screen blank.
        initView();
        buildWorkParams();

        EventBus.getDefault().register(this);//注册EventBus，使Activity能收到广播
    }

    /**
     * Wraps the bean as a Serializable extra under "work_bean", the key onCreate reads back.
     */
    public static void enterIN(Context context, WorkTimerBean timerBean){
        Intent in = new Intent(context,ClassWorkTimeCompleteSettingActivity.class);
        in.putExtra("work_bean",timerBean);
        context.startActivity(in);

    }

    private void buildWorkParams() {
        // Any exception, such as a non-numeric day entry, ends the fill-in, and the cells not yet
        // handled keep their default look.
        try {
            if(mWorkBean!=null){

                String workTime = mWorkBean.getData().getWorktime();
                // For "08:00-17:00" the split gives start "08:00" and end "17:00". Any pieces
                // after a second dash are not shown.
                if(!TextUtils.isEmpty(workTime)&&workTime.contains("-")){
                    String[] times = workTime.split("-");
                    mTimeStart.setText(times[0]);
                    mTimeEnd.setText(times[1]);
                }
                String weekdays = mWorkBean.getData().getWorkweek();
                // For "1,3,5" cells 1, 3 and 5 are highlighted. A value without a comma, such as
                // "7", is parsed as a single day.
                if(!TextUtils.isEmpty(weekdays)){
                    if(weekdays.contains(",")){
                        String[] days = weekdays.split(",");
                        for(int i =0;i<days.length;i++){
                            setWeekDayStatus(Integer.parseInt(days[i]));
                        }
                    }else{
                        setWeekDayStatus(Integer.parseInt(weekdays));
                    }
                }
            }
        }catch (Exception e){}
    }

    // days: 1 = first day cell ... 7 = last day cell
    private void setWeekDayStatus(int days){
        // Numbers outside 1 to 7 match no case and change nothing. Cells are only ever switched
        // on, so a repeated day has no further effect.
        switch (days){
            case 1:
                // The end cells take drawables, presumably to keep their rounded edges, while the
                // middle cells take a flat background color.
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


    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("工作时间");
        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        mLeftText.setVisibility(View.VISIBLE);
        mSetting_work_time = (TextView)findViewById(R.id.setting_work_time);
        // Hands the same bean to step one. This screen stays open underneath until the success
        // broadcast closes it.
        mSetting_work_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassWorkTimeCompleteSettingActivity.this,
                        ClassWorkTimeStep1Activity.class);
                intent.putExtra("work_bean",mWorkBean);
                startActivity(intent);
            }
        });
        mCancel_work_time = (TextView)findViewById(R.id.cancel_work_time);
        mCancel_work_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWorkTime();
            }
        });
        mDay1 = (TextView) findViewById(R.id.day_1);
        mDay2 = (TextView) findViewById(R.id.day_2);
        mDay3 = (TextView) findViewById(R.id.day_3);
        mDay4 = (TextView) findViewById(R.id.day_4);
        mDay5 = (TextView) findViewById(R.id.day_5);
        mDay6 = (TextView) findViewById(R.id.day_6);
        mDay7 = (TextView) findViewById(R.id.day_7);
        mTimeStart = (TextView)findViewById(R.id.time_start);
        mTimeEnd = (TextView)findViewById(R.id.time_end);
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
        // The text link and the image button both simply close the screen, with no confirmation.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void deleteWorkTime() {
        // A new manager and listener are made on every tap, so rapid taps can start separate
        // delete requests.
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            /**
             * 加载数据失败时使用
             *
             * @param code
             */
            @Override
            public void OnError(String code) {
                // On failure the dialog is closed and the screen stays open, so the user can try
                // again.
                dismissdialog();
                Toast.makeText(ClassWorkTimeCompleteSettingActivity.this, "取消工作时间设置失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " query time result = " + result.toString());
                dismissdialog();
                try {
                    // An empty result only closes the dialog, with no message shown. A JSON parse
                    // failure is swallowed by the catch in the same way.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String responseCode = jsonObject.optString("result");
                        // optString returns an empty string rather than null when "result" is
                        // absent, so this comparison cannot throw and falls to the else branch.
                        if(responseCode.equals("000000")){
                            Toast.makeText(ClassWorkTimeCompleteSettingActivity.this, "取消工作时间设置成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // Shows the server's "desc" text, which is empty when that key is
                            // missing.
                            Toast.makeText(ClassWorkTimeCompleteSettingActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        workTimeManager.deleteWorkTime();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. EventBus keeps strong references to registered
        // subscribers, so skipping this would keep the finished activity alive.
        EventBus.getDefault().unregister(this);//EventBus取消注册
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * EventBus 2 finds this handler by its name and delivers each posted Bundle to it on the main
     * thread.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String intentString = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(intentString)) {
                // A bundle without a "broadcast" string, or with any other value, is ignored.
                if (intentString.equals("setting_timer_success")) {
                     finish();
                }
            }
        }
    }
}
