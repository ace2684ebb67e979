package net.cylalix.app.eyu.manager;

/**
 * Web load whose listener takes the answer's text as it is.
 */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {
}
