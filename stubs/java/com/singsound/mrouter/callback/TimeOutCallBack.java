package com.singsound.mrouter.callback;

/** Plain stand-in for the SingSound router's hook for a timed-out login. */
public interface TimeOutCallBack {

    void timeOutCallback();
}
