package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of red flowers. Methods come with the screens that call them.
 */
public interface FlowerService {
}
