package com.singsound.mrouter.callback;

/** Plain stand-in for the SingSound router's hook for an invalid token. */
public interface TokenInvalidCallback {

    void tokenInvalid();
}
