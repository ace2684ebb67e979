package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of the discovery columns. Methods come with the screens that call them.
 */
public interface FindService {
}
