package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Hands back one string, such as a picture URL the server answered.
 */
public interface StringCallBack {
    void callBack(String str);
}
