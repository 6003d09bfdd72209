/*
 * Plain data holder for one alert region, with an int id and the name, centre and zoom kept as
 * text. The getters and setters only read and write the public fields.
 */
package com.sytadex.activity.Model;

/**
 * One alert region. Centre and zoom stay strings, exactly as the server sends them.
 */
public class RegionModel {
    public int id;
    public String regionName;
    /**
     * Code that needs these as numbers must parse the strings itself. A blank or malformed value
     * fails at that parse, not here.
     */
    public String centerLatitude;
    public String centerLongitude;
    public String zoomLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(String centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public String getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(String centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
}
