package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

/**
 * The home tab's micro-app list as the server gives it.
 */
public class MainAppResponse {
    public List<MyChannel> microappList;
}
