package net.cylalix.app.eyu.ui.tabspec;

import java.util.List;

/**
 * The home banner: the answer (result, data) and each of its items, in their sort order.
 */
public class AdBean implements Comparable<AdBean> {
    public String result;
    public List<AdBean> data;
    public int sort;

    @Override
    public int compareTo(AdBean other) {
        return sort - other.sort;
    }
}
