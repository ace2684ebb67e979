package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * The PC's race-to-answer result: the pupils who answered, first first, and the one it selected.
 */
public class VoterStudentId {
    private List<Voter> list;
    private String selectedStudentId;

    public List<Voter> getList() {
        return list;
    }

    public String getSelectedStudentId() {
        return selectedStudentId;
    }

    public static class Voter {
        private String stuId;
        private String stuName;

        public String getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
