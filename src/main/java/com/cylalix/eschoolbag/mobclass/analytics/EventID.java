package com.cylalix.eschoolbag.mobclass.analytics;

/**
 * Analytics event ids of the remote's tools.
 */
public class EventID {
    public static final String GROUPPICK = "fenzuxuanren";
}
