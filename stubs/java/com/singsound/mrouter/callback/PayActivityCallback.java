package com.singsound.mrouter.callback;

/** Plain stand-in for the SingSound router's hook for the host's own pay screen. */
public interface PayActivityCallback {

    void payActivityCallback();
}
