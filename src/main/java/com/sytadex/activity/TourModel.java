/*
 * Plain holder for a tour's id, title, header and coordinates.
 */
package com.sytadex.activity;

public class TourModel {

    public int id;

    public String title;

    public String header;

    public double lat, lon;
}
