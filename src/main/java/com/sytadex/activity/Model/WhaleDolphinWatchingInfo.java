/*
 * Plain data holder for one watching tour product: id, name, description and image url as text,
 * plus the position as two doubles. There are no getters, so readers use the public fields.
 */
package com.sytadex.activity.Model;

/**
 * One whale or dolphin watching tour product. Public fields, set through the setters
 * WhaleWatchingAsyncTask calls.
 */
public class WhaleDolphinWatchingInfo {
    public String productId;
    public String productName;
    public String productDescription;
    /**
     * Coordinates that are never set stay at 0.0, so a product with no position cannot be told
     * apart from one at 0,0.
     */
    public double latitude;
    public double longitude;
    public String imageUrl;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
