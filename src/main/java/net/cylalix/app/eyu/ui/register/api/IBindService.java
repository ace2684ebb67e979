package net.cylalix.app.eyu.ui.register.api;

/**
 * Retrofit endpoints for binding accounts. Methods come with the screens that call them.
 */
public interface IBindService {
}
