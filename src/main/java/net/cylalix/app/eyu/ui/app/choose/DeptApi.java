package net.cylalix.app.eyu.ui.app.choose;

/**
 * Retrofit endpoints of the department tree. Methods come with the screens that call them.
 */
public interface DeptApi {
}
