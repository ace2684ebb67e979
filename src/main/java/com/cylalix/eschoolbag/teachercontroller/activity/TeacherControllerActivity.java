/*
 * Runs the remote for one class. On creation it reads the class from the CLASSINFO extra, opens
 * MainSocket to that class's address and port, and builds the panel. Each panel key becomes a
 * CommandData carrying the matching command number, which is serialized to JSON and sent as one
 * frame. EventPageInfo events update the panel's page count, current page and video and picture
 * buttons. An EventQuit with quit set stops NewNetManagerService, whose onDestroy closes the link,
 * and then finishes the screen.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.NewNetManagerService;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.service.model.CommandData;
import com.cylalix.eschoolbag.service.model.command.EventPageInfo;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.dialog.SetPopupWindow;
import com.cylalix.eschoolbag.teachercontroller.eventdata.EventQuit;
import com.cylalix.eschoolbag.teachercontroller.view.ControlView;
import com.google.gson.Gson;

/**
 * The remote: the class connected on the classroom PC (extra CLASSINFO), linked to the PC. Its
 * panel sends the keys to the PC and shows the PC's page state; it opens the group scoring, the
 * guide and the settings menu, whose quit ends the link.
 */
public class TeacherControllerActivity extends BaseActivity {

    /**
     * Set in initParams, which BaseActivity calls from setContentView, so it is already filled
     * when initView runs.
     */
    private ClassSuperBean classInfo;
    private ControlView controlView;
    private SetPopupWindow setPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through BaseActivity this runs initParams, initView and resetViewSize in that order, so
        // the connect starts before the views are built.
        setContentView(R.layout.activity_teacher_controller);
    }

    @Override
    protected void initParams() {
        // If the extra is missing, this is null and the next line throws NullPointerException; the
        // starter must put a ClassSuperBean under "CLASSINFO".
        classInfo = (ClassSuperBean) getIntent().getSerializableExtra("CLASSINFO");
        // Asynchronous: keys pressed before the connect completes wait behind it on MainSocket's
        // writer thread, and they are dropped if it fails.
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
        findViewById(R.id.btn_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mInstance, GuideActivity.class));
            }
        });
        // Created once here and reused by every tap on the settings button.
        setPopupWindow = new SetPopupWindow(mInstance);
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupWindow.showPopupWindow(v);
            }
        });

        // An anonymous subclass whose only job is to set the panel's background colour in setView.
        controlView = new ControlView(mInstance) {
            @Override
            public void setView() {
                setBackGroundColor(Color.parseColor("#37474f"));
            }
        };
        controlView.setOnControlListener(new ControlView.OnControlListener() {
            @Override
            public void onSend() {
                sendOrder(CommandProtocol.Send, null);
            }

            @Override
            public void onVideo() {
                sendOrder(CommandProtocol.Video, null);
            }

            @Override
            public void onPic() {
                sendOrder(CommandProtocol.Pic, null);
            }

            @Override
            public void onNext() {
                sendOrder(CommandProtocol.NextPage, null);
            }

            @Override
            public void onLast() {
                sendOrder(CommandProtocol.LastPage, null);
            }

            @Override
            public void onIndex(int index) {
                // The only key that carries data: the index becomes the data field, e.g.
                // {"command":103,"data":2}.
                sendOrder(CommandProtocol.PageIndex, index);
            }
        });
        ((ViewGroup) findViewById(R.id.layout_control)).addView(controlView);
    }

    @Override
    protected void resetViewSize() {
    }

    /** The PC's page state after a key. */
    public void onEventMainThread(EventPageInfo pageInfo) {
        // onEventMainThread is called by the EventBus on the main thread, so the panel's views can
        // be changed here directly.
        controlView.setPages(pageInfo.getCount());
        controlView.setIndex(pageInfo.getIndex());
        controlView.setVideoShow(pageInfo.isVideo());
        controlView.setPicShow(pageInfo.isPic());
    }

    /** Quit from the settings menu: the link ends with the remote. */
    public void onEventMainThread(EventQuit eventQuit) {
        if (eventQuit.isQuit()) {
            // Stopping the service closes MainSocket in its onDestroy; finishing alone would leave
            // the link open.
            stopService(new Intent(mInstance, NewNetManagerService.class));
            finish();
        }
    }

    private void sendOrder(int order, Object data) {
        // Gson leaves null fields out by default, so a plain key goes out as {"command":101};
        // getBytes() uses the platform charset, which is UTF-8 on Android and matches the reader's
        // decoding.
        MainSocket.getSocket().sendData(new Gson().toJson(new CommandData(order, data)).getBytes());
    }
}
