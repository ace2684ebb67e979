package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * The English-practice service's answer: the code, the app's address or the login token.
 */
public class SSoundResp {
    public String result;
    public String appUrl;
    public String loginToken;
}
