package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * A pupil selected on the PC (imported by the race-to-answer screen; no member is used).
 */
public class EventSelectStudentBean {
}
