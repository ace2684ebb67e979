package net.cylalix.app.eyu.tim.timApp.model;

/**
 * EventBus event: a discussion's look (kind 1) or speak (kind 2) count changed.
 */
public class ReadNumEvent {
    public String groupId;
    public int num;
    public int kind;

    public ReadNumEvent(String groupId, int num, int kind) {
        this.groupId = groupId;
        this.num = num;
        this.kind = kind;
    }
}
