package net.cylalix.app.eyu.recast.base;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * Base of the recast fragments on RxLifecycle: the signed-in user, and views of the fragment's
 * own layout by id.
 */
public class RxBaseFragment extends RxFragment {

    public JyUser getJyUser() {
        return EyuApplication.I.getJyUser();
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }
}
