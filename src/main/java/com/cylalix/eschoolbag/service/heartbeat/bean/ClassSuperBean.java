package com.cylalix.eschoolbag.service.heartbeat.bean;

import com.cylalix.eschoolbag.interactiveclassroom.protobuf.model.TeacherHeartBeatProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The class on the classroom PC, read from its heartbeat: name, pupils, the port of the remote
 * link, and the address that answered.
 */
public class ClassSuperBean implements Serializable {
    private String classIp;
    private long lastLiveTime;
    private boolean isAuthorized;
    private String className;
    private int serverPort;
    private List<StudentBean> students = new ArrayList<>();

    public ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat heartBeat) {
        isAuthorized = heartBeat.getIsAuthorized();
        className = heartBeat.getClassName();
        serverPort = heartBeat.getServerPort();
        for (TeacherHeartBeatProtos.Student student : heartBeat.getStudentsList()) {
            students.add(new StudentBean(student.getStudentId(), student.getStudentName()));
        }
    }

    public String getClassIp() {
        return classIp;
    }

    public void setClassIp(String classIp) {
        this.classIp = classIp;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public String getClassName() {
        return className;
    }

    public int getServerPort() {
        return serverPort;
    }

    public List<StudentBean> getStudents() {
        return students;
    }

    @Override
    public String toString() {
        return "ClassSuperBean{classIp=" + classIp + ", className=" + className + ", serverPort=" + serverPort
                + ", students=" + students.size() + ", isAuthorized=" + isAuthorized + ", lastLiveTime=" + lastLiveTime + "}";
    }

    public static class StudentBean implements Serializable {
        private String studentId;
        private String studentName;

        public StudentBean(String studentId, String studentName) {
            this.studentId = studentId;
            this.studentName = studentName;
        }
    }
}
