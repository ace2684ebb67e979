package net.cylalix.app.eyu.ui.app.choose;

/**
 * Retrofit endpoints for choosing people from the school's departments. Methods come with the screens that call them.
 */
public interface ChooseAPi {
}
