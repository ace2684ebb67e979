/*
 * Shows the names of the pupils to be praised, joined with "、". launch packs the ids and the
 * isGroup flag into the intent. initView maps each id to a name through AppData, which gives ""
 * for an id not in the connected class.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Praise: shows the pupils (ids from the tools, extra "studentIds") to be praised; "isGroup" tells
 * whether they stand for their groups.
 */
public class HonorCommentActivity extends BaseActivity {

    public static void launch(Context context, ArrayList<String> studentIds, boolean isGroup) {
        Intent intent = new Intent(context, HonorCommentActivity.class);
        intent.putStringArrayListExtra("studentIds", studentIds);
        intent.putExtra("isGroup", isGroup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs from inside this call and reads the studentIds extra.
        setContentView(R.layout.activity_honor_comment);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        List<String> names = new ArrayList<>();
        // The names keep the order of the ids, and an unknown id adds an empty entry between
        // separators.
        for (String id : getIntent().getStringArrayListExtra("studentIds")) {
            names.add(AppData.getData().getSNameById(id));
        }
        ((TextView) findViewById(R.id.tv_students)).setText(TextUtils.join("、", names));
    }

    @Override
    protected void resetViewSize() {
    }
}
