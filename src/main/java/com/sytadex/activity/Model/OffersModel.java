/*
 * Plain data holder for one offer. It keeps a string id, name, header and image url, and each
 * public field has a getter and a setter that only read or write it.
 */
package com.sytadex.activity.Model;

/**
 * One offer row; image is the url of its first image.
 */
public class OffersModel {
    public String id;
    public String name;
    public String header;
    public String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
