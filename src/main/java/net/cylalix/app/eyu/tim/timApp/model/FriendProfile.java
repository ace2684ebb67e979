/*
 * Wraps a cached JyUser and exposes its name; FriendshipInfo builds one for a C2C peer.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * A C2C peer's profile.
 */
public class FriendProfile {
    private final JyUser user;

    public FriendProfile(JyUser user) {
        this.user = user;
    }

    public String getName() {
        return user.getName();
    }
}
