package net.cylalix.app.eyu.ui.resource_module;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Resource search: here only its broadcast that a resource was deleted.
 */
public class ResourceSearchActivity extends BaseActivity {
	public static final String ACTION_DELETE_SUCCESS = "net.cylalix.app.eyu.resource.DELETE_SUCCESS";
}
