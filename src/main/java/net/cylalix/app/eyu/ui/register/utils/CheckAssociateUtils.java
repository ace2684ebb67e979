/*
 * Gates a step on the signed-in user: a parent whose child list parses to nothing gets requestFail
 * with a prompt to link a child. Any other user, or no user at all, goes straight to next. Either
 * callback runs synchronously on the caller's thread.
 */
package net.cylalix.app.eyu.ui.register.utils;

import android.content.Context;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.UserType;

/**
 * Checks that a parent has a child linked before a child's pages open.
 */
public class CheckAssociateUtils {

    public interface CallBack {
        void next();

        void requestFail(String msg);
    }

    public static void checkAssociate(Context context, CallBack callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        if (user != null && UserType.PARENT.toString().equals(user.getUsertype())) {
            List<JyUser> childs = JyUserPaserManager.parser(user.getChilds());
            if (childs == null || childs.isEmpty()) {
                callBack.requestFail("请先关联孩子");
                return;
            }
        }
        callBack.next();
    }
}
