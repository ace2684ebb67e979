package com.cylalix.eschoolbag.service;

/**
 * Command numbers of the remote's link with the classroom PC (CommandData.command).
 */
public class CommandProtocol {
    /** remote -> PC: connect; the PC answers with its heartbeat (ScanRevData) */
    public static final int RemoteConnect = 1;

    /** remote -> PC: the panel's keys; PageIndex carries the page index as its data */
    public static final int Send = 100;
    public static final int NextPage = 101;
    public static final int LastPage = 102;
    public static final int PageIndex = 103;
    public static final int Video = 104;
    public static final int Pic = 105;
    /** PC -> remote: the page state (EventPageInfo) */
    public static final int PageInfo = 110;

    /** remote -> PC: group awards */
    public static final int OpenGroupAwards = 200;
    public static final int CloseGroupAwards = 201;
    public static final int AddOneGroup = 202;
    public static final int RemoveOneGroup = 203;
    /** PC -> remote: the groups and their scores (EventGroupAwards) */
    public static final int GroupAwards = 210;
}
