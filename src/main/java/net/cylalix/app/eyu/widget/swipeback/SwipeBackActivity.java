package net.cylalix.app.eyu.widget.swipeback;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Base of the screens that close with a swipe (plainest form: the app's base screen, with its wait
 * dialog through showDialog and dismissdialog).
 */
public class SwipeBackActivity extends BaseActivity {
}
