package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * Profiles of C2C peers from the app's user cache; an IM id is a 6-character platform code and
 * the person id.
 */
public class FriendshipInfo {
    private static final FriendshipInfo instance = new FriendshipInfo();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /** The peer's profile, or null when the user is not known yet. */
    public FriendProfile getProfile(String identify) {
        JyUser user = identify.length() > 6 ? EyuApplication.userMap.get(identify.substring(6)) : null;
        return user == null ? null : new FriendProfile(user);
    }
}
