package net.cylalix.app.eyu.ui.app.choose;

import net.cylalix.app.eyu.entity.Organize;

/**
 * An event of the choose flow about one entry, such as "action_delete" when it leaves the bottom
 * bar.
 */
public class OrganizeMsg {
    public String msg;
    public Organize organize;

    public OrganizeMsg(String msg, Organize organize) {
        this.msg = msg;
        this.organize = organize;
    }
}
