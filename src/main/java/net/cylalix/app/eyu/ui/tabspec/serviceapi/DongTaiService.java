package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of space posts. Methods come with the screens that call them.
 */
public interface DongTaiService {
}
