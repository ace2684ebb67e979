package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * One micro-app of the saved home order, as the server takes it.
 */
public class ChannelRequest {
    public String id;
    public String sourceid;
    public int appseq;
    public String personClassify;

    public ChannelRequest(String id, String sourceid, int appseq, String personClassify) {
        this.id = id;
        this.sourceid = sourceid;
        this.appseq = appseq;
        this.personClassify = personClassify;
    }
}
