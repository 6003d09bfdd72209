package com.sytadex.activity.API;

/**
 * One sighting of the SOAP GetWhaleSightings result. Public fields, set through the setters
 * GetWhaleSightingsHandler calls (setLongtitude keeps the element's spelling).
 */
public class GetWhaleSightingsQuote {
    public String title;
    public String annotation;
    public String date;
    public String spottedFrom;
    public double latitude;
    public double longtitude;
    public String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSpottedFrom(String spottedFrom) {
        this.spottedFrom = spottedFrom;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
