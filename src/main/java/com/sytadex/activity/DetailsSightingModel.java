/*
 * Holds the same sighting fields as DataDateModel, minus location, as public fields with no
 * accessors.
 */
package com.sytadex.activity;

import java.util.List;

public class DetailsSightingModel {
    public String date;
    public String sightedFrom;
    public String region;
    public String species;
    public String direction;
    public int noOfWhalesSighted;
    public boolean calves;


    public double lat;
    public double lon;
    public int id;
    public List<DataBehaviourDate> behaviourDates;
    public boolean enabled;
}
