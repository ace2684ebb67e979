package net.cylalix.app.eyu.ui.classinfo.bean;

/**
 * Answer of batchQueryClassAuth for several classes. Fields come with the screens that read them.
 */
public class BatchClassAuthResp {
}
