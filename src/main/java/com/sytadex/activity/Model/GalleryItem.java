/*
 * Plain holder of one gallery photo's fields, all of them strings. Some have getters and all have
 * setters. The detail screen reads getUrl for the image and getId for deletion.
 */
package com.sytadex.activity.Model;

import java.io.Serializable;

/**
 * One gallery photo. Serializable because a list of these travels in an Intent extra ("items").
 * status is the approval name ("PENDING", ...) of the user's own photos and stays null otherwise.
 */
public class GalleryItem implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class's shape,
     * so the writer and the reader of the intent extra agree on the version while both use this
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields are public as well as having setters, so any code can write them directly without
     * going through a setter.
     */
    public String id;
    public String comment;
    public String createdBy;
    public String caption;
    public String dateCreated;
    public String profileImageUrl;
    public String thumbnailPath;
    public String url;
    public String status;
    public String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
