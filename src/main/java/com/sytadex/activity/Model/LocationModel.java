/*
 * Plain public-field record of a location's id, name, national park and region.
 */
package com.sytadex.activity.Model;

public class LocationModel
{
    public int id;
    public String name;
    public String nationalPark;
    public String region;
}
