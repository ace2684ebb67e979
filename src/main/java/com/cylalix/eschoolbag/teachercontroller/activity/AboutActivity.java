/*
 * Shows the about screen: a fixed title and description in the shared plain layout. It extends
 * Activity rather than BaseActivity, so it registers for no events.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * About the remote.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        ((TextView) findViewById(R.id.tv_content)).setText("互动课堂遥控器");
    }
}
