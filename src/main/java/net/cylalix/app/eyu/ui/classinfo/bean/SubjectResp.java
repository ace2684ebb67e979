package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.ArrayList;

/**
 * Answer of querySubjectsFromCms: the subjects of a study phase.
 */
public class SubjectResp {
    public String result;
    public ArrayList<ClassSubject> data;
}
