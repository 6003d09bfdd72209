/*
 * Plain data holder for one tip or info entry, with an id, name, header and a list of image urls.
 * type can be written through setType, but no getter reads it back.
 */
package com.sytadex.activity.Model;

import java.util.ArrayList;

/**
 * One tip or info entry. type ("TIPS" or "INFO") is set by TipsAsyncTask only.
 */
public class TipsInfoModel {
    public String id;
    public String type;
    public String name;
    public String header;
    /**
     * setImages stores the list it is given and getImages returns that same reference, so changes
     * a caller makes to the list show up in this model too.
     */
    public ArrayList<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
