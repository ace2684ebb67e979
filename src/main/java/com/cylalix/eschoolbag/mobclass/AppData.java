package com.cylalix.eschoolbag.mobclass;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The class connected on the classroom PC, from its heartbeat: the PC's address and version, and
 * the pupils with their groups.
 */
public class AppData {
    private static AppData data = new AppData();

    private String pcIp;
    private String pcVersion;
    private List<ClassHeartBeatStudentBean> currentClassStudents;

    public static AppData getData() {
        return data;
    }

    public void setCurrentClass(ClassSuperBean classInfo) {
        pcIp = classInfo.getClassIp();
        pcVersion = classInfo.getVersion();
        currentClassStudents = new ArrayList<>();
        for (ClassSuperBean.StudentBean s : classInfo.getStudents()) {
            currentClassStudents.add(new ClassHeartBeatStudentBean(s.getStudentId(), s.getStudentName(),
                    s.getGroupId(), s.getGroupName()));
        }
    }

    public String getPcVersion() {
        return pcVersion;
    }

    public List<ClassHeartBeatStudentBean> getCurrentClassStudents() {
        return currentClassStudents;
    }

    /** The pupil's name, or "" for an id not in the class. */
    public String getSNameById(String id) {
        if (currentClassStudents != null) {
            for (ClassHeartBeatStudentBean s : currentClassStudents) {
                if (s.getId().equals(id)) {
                    return s.getName();
                }
            }
        }
        return "";
    }

    /** The address the PC takes the phone's screen stream on: TCP to the PC at its live port. */
    public String getLiveURL3(int port) {
        return "tcp://" + pcIp + ":" + port;
    }
}
