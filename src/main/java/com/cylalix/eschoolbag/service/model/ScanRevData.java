package com.cylalix.eschoolbag.service.model;

/**
 * The classroom PC's answer to a connect: whether its remote is started, and its heartbeat
 * (Base64 of 8 header bytes and the protobuf heartbeat gzipped twice).
 */
public class ScanRevData {
    private boolean remoteStarted;
    private String pulseInfo;

    public boolean isRemoteStarted() {
        return remoteStarted;
    }

    public String getPulseInfo() {
        return pulseInfo;
    }

    @Override
    public String toString() {
        return "ScanRevData{remoteStarted=" + remoteStarted + ", pulseInfo=" + pulseInfo + "}";
    }
}
