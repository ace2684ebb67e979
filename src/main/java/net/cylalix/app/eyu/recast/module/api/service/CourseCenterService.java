package net.cylalix.app.eyu.recast.module.api.service;

/**
 * Retrofit endpoints of the course centre (homework). Methods come with the screens that call them.
 */
public interface CourseCenterService {
}
