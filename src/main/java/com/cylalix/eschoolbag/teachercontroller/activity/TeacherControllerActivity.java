package com.cylalix.eschoolbag.teachercontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * The remote: the class connected on the classroom PC (extra CLASSINFO), linked to the PC; it opens
 * the group scoring.
 */
public class TeacherControllerActivity extends BaseActivity {

    private ClassSuperBean classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_controller);
    }

    @Override
    protected void initParams() {
        classInfo = (ClassSuperBean) getIntent().getSerializableExtra("CLASSINFO");
        MainSocket.getSocket().connect(classInfo.getClassIp(), classInfo.getServerPort());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_class_name)).setText(
                classInfo.getClassName() + "（" + classInfo.getStudents().size() + "名学生）");
        findViewById(R.id.btn_scoring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mInstance, ScoringActivity.class));
            }
        });
    }

    @Override
    protected void resetViewSize() {
    }
}
