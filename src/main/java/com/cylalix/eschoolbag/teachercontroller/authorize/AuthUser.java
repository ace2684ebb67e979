/*
 * The single shared instance from getUser carries the user's account, password and two platform
 * codes, exposed through getters only.
 */
package com.cylalix.eschoolbag.teachercontroller.authorize;

/**
 * The host app's user, whose sign-in the authorised login uses.
 */
public class AuthUser {
    /**
     * It is created when the class loads, so getUser never returns null.
     */
    private static final AuthUser user = new AuthUser();

    private String account;
    private String password;
    private String userPlatformCode;
    private String loginPlatformCode;

    public static AuthUser getUser() {
        return user;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUserPlatformCode() {
        return userPlatformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }
}
