/*
 * Plain data holder for one where-to-go entry. It holds an id, a top-spot text, two titles, a
 * description, coordinates, a more-info text, an image url and an enabled flag. There are only
 * setters, so readers use the public fields.
 */
package com.sytadex.activity.Model;

/**
 * One where-to-go entry. Public fields, set through the setters WhereTogoAsyncTask calls.
 */
public class WheretogoInfo {
    public int id;
    public String topSpot;
    public String shortTitle;
    public String longTitle;
    public String description;
    public double lat;
    public double lon;
    public String moreInfo;
    public String imageUrl;
    /**
     * This stays false until setEnabled is called, just as lat and lon stay 0.0. An entry built
     * without those setters therefore reads as disabled and placed at 0,0.
     */
    public boolean enabled;

    public void setId(int id) {
        this.id = id;
    }

    public void setTopSpot(String topSpot) {
        this.topSpot = topSpot;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
