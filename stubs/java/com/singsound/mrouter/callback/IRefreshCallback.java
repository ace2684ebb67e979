package com.singsound.mrouter.callback;

/** Plain stand-in for the SingSound router's refresh callback (kept by ConfigProxy). */
public interface IRefreshCallback {

    void onRefresh();
}
