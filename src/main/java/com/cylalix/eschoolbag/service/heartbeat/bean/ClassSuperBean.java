/*
 * Holds one class as read from a teacher heartbeat. The constructor copies the heartbeat's fields
 * and builds a StudentBean for each student along with its group. classIp and lastLiveTime are not
 * taken from the heartbeat; the caller sets them afterwards. It is Serializable so that it can
 * travel as an Intent extra, which is how the remote screen receives it.
 */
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
    /**
     * Null until setClassIp is called; the remote connects to this address on serverPort.
     */
    private String classIp;
    /**
     * Written only through setLastLiveTime and shown only in toString.
     */
    private long lastLiveTime;
    private boolean isAuthorized;
    private String className;
    private int serverPort;
    private String version;
    /**
     * Filled in the heartbeat's student order; getStudents returns this same list, so any change
     * made through it changes the bean.
     */
    private List<StudentBean> students = new ArrayList<>();

    public ClassSuperBean(TeacherHeartBeatProtos.TeacherHeartBeat heartBeat) {
        isAuthorized = heartBeat.getIsAuthorized();
        className = heartBeat.getClassName();
        serverPort = heartBeat.getServerPort();
        version = heartBeat.getVersion();
        // Each proto Student becomes one StudentBean. The group id and name are written straight
        // to its fields, because its constructor takes only the id and the name.
        for (TeacherHeartBeatProtos.Student student : heartBeat.getStudentsList()) {
            StudentBean bean = new StudentBean(student.getStudentId(), student.getStudentName());
            bean.groupId = student.getGroupId();
            bean.groupName = student.getGroupName();
            students.add(bean);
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

    /** The PC software's version, e.g. "2.6.2.0". */
    public String getVersion() {
        return version;
    }

    public List<StudentBean> getStudents() {
        return students;
    }

    @Override
    public String toString() {
        // Prints the number of students rather than the students themselves, and leaves out
        // version.
        return "ClassSuperBean{classIp=" + classIp + ", className=" + className + ", serverPort=" + serverPort
                + ", students=" + students.size() + ", isAuthorized=" + isAuthorized + ", lastLiveTime=" + lastLiveTime + "}";
    }

    /**
     * One pupil with the group the heartbeat placed them in; groupId and groupName have no setters
     * and are filled only by the enclosing class.
     */
    public static class StudentBean implements Serializable {
        private String studentId;
        private String studentName;
        private String groupId;
        private String groupName;

        public StudentBean(String studentId, String studentName) {
            this.studentId = studentId;
            this.studentName = studentName;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
