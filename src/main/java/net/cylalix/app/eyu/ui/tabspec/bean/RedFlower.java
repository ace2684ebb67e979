package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * A pupil's red flowers: the answer code and the sum.
 */
public class RedFlower {
    public String code;
    public Data data;

    public static class Data {
        public int sumFlower;
    }
}
