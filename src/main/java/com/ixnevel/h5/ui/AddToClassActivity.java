/*
 * Shows the add-to-class screen with its title and a back button.
 */
package com.ixnevel.h5.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixnevel.h5.R;

/**
 * 添加到班级
 */
public class AddToClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_class);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.txt_add_to_class);
        // Back finishes this activity, returning to whichever screen opened it.
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
