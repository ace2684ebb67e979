package net.cylalix.app.eyu.recast.module.api.service;

/**
 * Retrofit endpoints of the school's cms gateway. Methods come with the screens that call them.
 */
public interface GatewayService {
}
