/*
 * Plain data holder for one gallery image: its id, name and url.
 */
package com.sytadex.activity;

public class VantageImageModel {
    public int id;
    public String name;
    public String url;
}
