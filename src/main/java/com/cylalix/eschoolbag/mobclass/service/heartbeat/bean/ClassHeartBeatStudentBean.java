package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

/**
 * A pupil of the class on the classroom PC, from its heartbeat, with the pupil's group.
 */
public class ClassHeartBeatStudentBean {
    private String id;
    private String name;
    private String gId;
    private String gName;

    public ClassHeartBeatStudentBean(String id, String name, String gId, String gName) {
        this.id = id;
        this.name = name;
        this.gId = gId;
        this.gName = gName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getgId() {
        return gId;
    }

    public String getgName() {
        return gName;
    }
}
