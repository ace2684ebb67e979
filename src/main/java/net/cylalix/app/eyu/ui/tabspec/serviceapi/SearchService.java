package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit endpoints of search. Methods come with the screens that call them.
 */
public interface SearchService {
}
