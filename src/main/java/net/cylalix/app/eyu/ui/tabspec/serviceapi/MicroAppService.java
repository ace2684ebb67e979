package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of the home micro-apps. Methods come with the screens that call them.
 */
public interface MicroAppService {
}
