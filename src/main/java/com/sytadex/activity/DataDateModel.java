/*
 * Holds one whale sighting as a mutable record. Every field is public and also has a getter and a
 * setter, except location and dataBehaviourDateList, which are reached only through the fields.
 * Accessor names mostly keep the field's lower-case start, such as getlat with setLat.
 */
package com.sytadex.activity;

import com.sytadex.activity.Model.LocationModel;

import java.util.List;

public class DataDateModel {
    public String date;
    public String sightedFrom;
    public String region;
    public String species;
    public String direction;
    /**
     * A plain int, so it defaults to 0 until it is set.
     */
    public int noOfWhalesSighted;
    public boolean calves;
    public int id;
    public double lat;
    public double lon;
    public boolean enabled;

    /**
     * Has no accessor, unlike the fields above, so callers set it directly.
     */
    public LocationModel location;
    /**
     * Starts as null rather than an empty list until it is assigned.
     */
    public List<DataBehaviourDate> dataBehaviourDateList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getsightedFrom() {
        return sightedFrom;
    }

    public void setsightedFrom(String sightedFrom) {
        this.sightedFrom = sightedFrom;
    }

    public String getregion() {
        return region;
    }

    public void setregion(String region) {
        this.region = region;
    }

    public String getspecies() {
        return species;
    }

    public void setspecies(String species) {
        this.species = species;
    }

    public String getdirection() {
        return direction;
    }

    public void setdirection(String direction) {
        this.direction = direction;
    }

    public int getnoOfWhalesSighted() {
        return noOfWhalesSighted;
    }

    public void setnoOfWhalesSighted(int noOfWhalesSighted) {
        this.noOfWhalesSighted = noOfWhalesSighted;
    }

    public boolean getcalves () {
        return calves;
    }

    public void setcalves(boolean calves) {this.calves = calves;
    }


    public double getlat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getlon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean getenabled() {
        return enabled;
    }

    public void setenabled(boolean enabled) {
        this.enabled = enabled;
    }
}
