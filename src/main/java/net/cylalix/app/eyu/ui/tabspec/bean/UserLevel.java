package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * A user's level on the platform: the answer code and the level.
 */
public class UserLevel {
    public String result;
    public Data data;

    public static class Data {
        public int level;
    }
}
