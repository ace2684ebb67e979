/*
 * Holds latitude, longitude and a never-null description for a location message element.
 */
package com.tencent.imsdk;

/**
 * Stand-in for Tencent IM's TIMLocationElem: a place on the map with its description.
 */
public class TIMLocationElem extends TIMElem {
    private double latitude;
    private double longitude;
    private String desc = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }
}
