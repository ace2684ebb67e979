/*
 * Sets up the remote's main screen for the class passed in the CLASSINFO extra.
 * BaseActivity.setContentView runs initParams and then initView, so the class is read, stored in
 * AppData and the link to the PC opened before the buttons are wired. initView relies on classInfo
 * already being set by then. Each button opens a tool screen, and the race button first sends
 * StartUniqueView so the PC starts the round.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;

/**
 * The newer remote's main screen: the class connected on the classroom PC (extra CLASSINFO), linked
 * to the PC, with its tools: sync screen, random groups and race to answer.
 */
public class ToolsActivity extends BaseActivity {

    private ClassSuperBean classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call runs initParams, initView and resetViewSize in that order, so it must come
        // after super.onCreate has set mInstance and AppContext.
        setContentView(R.layout.activity_tools);
    }

    @Override
    protected void initParams() {
        classInfo = (ClassSuperBean) getIntent().getSerializableExtra("CLASSINFO");
        // AppData must hold the class before the tool screens look up pupil names or the PC
        // version.
        AppData.getData().setCurrentClass(classInfo);
        MainSocket.getSocket().connect(classInfo.getClassIp(), classInfo.getServerPort());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_class_name)).setText(classInfo.getClassName());
        findViewById(R.id.btn_sync_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mInstance, SyncScreenActivity.class));
            }
        });
        findViewById(R.id.btn_random_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mInstance, RandomGroupActivity.class));
            }
        });
        // The start frame asks for question index 0 with a count of 2, so the PC takes two
        // answers; it is sent before the race screen opens.
        findViewById(R.id.btn_vie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the round starts on the PC as the race screen opens, as its "again" does
                sendData(GsonUtils.getByte(CommandProtocol.StartUniqueView, new SendResponse("1", 0, 2)));
                startActivity(new Intent(mInstance, VieActivity.class));
            }
        });
    }

    @Override
    protected void resetViewSize() {
    }
}
