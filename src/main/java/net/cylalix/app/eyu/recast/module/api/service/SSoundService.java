package net.cylalix.app.eyu.recast.module.api.service;

/**
 * Retrofit endpoints of the English-practice service. Methods come with the screens that call them.
 */
public interface SSoundService {
}
