package net.cylalix.app.eyu.http;

/**
 * A request FinalHttp has under way (plainest form: the settings screen only keeps a field of it).
 */
public class HttpHandler<T> {
}
