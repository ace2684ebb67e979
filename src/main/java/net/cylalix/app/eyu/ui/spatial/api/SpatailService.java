package net.cylalix.app.eyu.ui.spatial.api;

/**
 * Retrofit endpoints of the personal space. Methods come with the screens that call them.
 */
public interface SpatailService {
}
