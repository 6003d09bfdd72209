/*
 * Plain holder for a vantage point's id, name, header and coordinates.
 */
package com.sytadex.activity;

public class VantageDataModel {
    public int id;

    public String name;

    public String header;

    public double lat, lon;
}
