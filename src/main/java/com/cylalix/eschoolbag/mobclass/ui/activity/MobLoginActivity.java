package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;

import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.teachercontroller.activity.LoginActivity;

/**
 * The newer remote's login: the classroom scanner and connect of the older one, opening the
 * newer remote's tools for the connected class.
 */
public class MobLoginActivity extends LoginActivity {
    @Override
    protected void loginClass(ClassSuperBean classSuperBean) {
        Intent intent = new Intent(mInstance, ToolsActivity.class);
        intent.putExtra("CLASSINFO", classSuperBean);
        startActivity(intent);
        finish();
    }
}
