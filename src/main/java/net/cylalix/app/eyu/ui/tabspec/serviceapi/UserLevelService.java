package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of user levels. Methods come with the screens that call them.
 */
public interface UserLevelService {
}
