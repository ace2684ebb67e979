/*
 * A data holder for a scanned code with plain setters and a list of per-network entries; getPort
 * is the only accessor that converts, turning the stored text into an int.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.util.List;

/**
 * A classroom PC's QR code: its first address, port and SSID, and all of its local networks.
 */
public class ScanCodeBean {
    private String ip;
    private String port;
    private String ssid;
    /**
     * This stays null until setLocalNetworkInfos is called, and the getter returns that same list
     * object.
     */
    private List<LocalNetworkInfosBean> localNetworkInfos;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /** The port as a number; 0 when missing or not a number. */
    public int getPort() {
        // trim lets " 8080 " parse as 8080; a null port (NullPointerException) and "80a"
        // (NumberFormatException) are both caught below and give 0.
        try {
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public List<LocalNetworkInfosBean> getLocalNetworkInfos() {
        return localNetworkInfos;
    }

    public void setLocalNetworkInfos(List<LocalNetworkInfosBean> localNetworkInfos) {
        this.localNetworkInfos = localNetworkInfos;
    }

    public static class LocalNetworkInfosBean {
        private String ip;
        private String ssid;
        private String encryptKey;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }

        @Override
        public String toString() {
            // encryptKey is left out of the text.
            return "LocalNetworkInfosBean{ip=" + ip + ", ssid=" + ssid + "}";
        }
    }
}
