package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMUserProfile: a user's IM identifier and nickname. The stand-in
 * keeps no nicknames (none is ever set here), so the nickname is empty and the app falls back to
 * its own user lookup.
 */
public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }
}
