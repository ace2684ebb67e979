package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * A plain server answer: its code ("000000" when done) and its data.
 */
public class CommonBean {
    public String code;
    public String data;
}
