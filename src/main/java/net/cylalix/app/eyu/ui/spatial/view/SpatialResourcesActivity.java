package net.cylalix.app.eyu.ui.spatial.view;

import android.text.TextUtils;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * A screen that shows a user's resource space (ResourcesSpatialFragment): the user is the one
 * handed in under "userId", else the signed-in user.
 */
public class SpatialResourcesActivity extends BaseActivity {

	public String getUserId_2() {
		String userId = getIntent().getStringExtra("userId");
		return TextUtils.isEmpty(userId) ? EyuApplication.I.getJyUser().getPersonid() : userId;
	}
}
