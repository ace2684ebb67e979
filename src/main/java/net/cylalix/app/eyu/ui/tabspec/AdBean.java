package net.cylalix.app.eyu.ui.tabspec;

import java.util.List;

/**
 * The home banner: the answer (result, data) and each of its items (title, picture), in their sort order.
 */
public class AdBean implements Comparable<AdBean> {
    public String result;
    public List<AdBean> data;
    public int sort;
    public String title;
    public String imgurl;

    @Override
    public int compareTo(AdBean other) {
        return sort - other.sort;
    }
}
