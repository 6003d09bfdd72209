/*
 * Plain data holder for one vantage point: its id, title, coordinates, texts, links and gallery
 * images.
 */
package com.sytadex.activity;

import java.util.List;

public class VantageDetailsModel {
    public int id;
    public String title;
    /*vantage details*/
    public double lat;
    public double lon;
    public String header;
    public String description;
    public String findOutMoreUrl;
    public String youTubeUrl;
    public List<VantageImageModel> vantageImageModelList;
}
