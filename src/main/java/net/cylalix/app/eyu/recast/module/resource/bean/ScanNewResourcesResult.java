package net.cylalix.app.eyu.recast.module.resource.bean;

/**
 * The server's answer on the user's new resources (its holders keep it, nothing reads it yet).
 */
public class ScanNewResourcesResult {
}
