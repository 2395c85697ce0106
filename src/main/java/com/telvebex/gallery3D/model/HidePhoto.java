/*
 * Carries the details of one hidden photo or video, nearly all as strings, including media type,
 * duration and duration in milliseconds. Unlike the other model classes here, it is not
 * Serializable. Equality rests on the file name alone.
 */
package com.telvebex.gallery3D.model;

public class HidePhoto {
    /**
     * mediaType and duration are strings here, whereas PhotoData keeps its media type as an int.
     */
    public String imagePath, imageName, mediaType, duration;
    public int rotation;
    /**
     * durationMillis is text, so any arithmetic on it needs a parse first; the matching field in
     * PhotoData is a long.
     */
    public String createdDate, addedDate, albumName, albumId, resolution, durationMillis;

    @Override
    public String toString() {
        // The printed labels differ from the field names, e.g. mediaType prints as type and
        // durationMillis as durationmilisecond.
        return "HidePhoto{" +
                "imagepath='" + imagePath + '\'' +
                ", imagenamae='" + imageName + '\'' +
                ", type='" + mediaType + '\'' +
                ", duration='" + duration + '\'' +
                ", rotate=" + rotation +
                ", createddate='" + createdDate + '\'' +
                ", addeddate='" + addedDate + '\'' +
                ", albumname='" + albumName + '\'' +
                ", albumid='" + albumId + '\'' +
                ", resolution='" + resolution + '\'' +
                ", durationmilisecond='" + durationMillis + '\'' +
                '}';
    }

    public String getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(String durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    /**
     * Compares imageName only, so contains, indexOf and remove treat two files with the same name
     * in different folders as the same entry.
     */
    @Override
    public boolean equals(Object object) {
        boolean areEqual = false;
        if (object != null && object instanceof HidePhoto) {
            areEqual = this.getImageName().equals(((HidePhoto) object).getImageName());
        }
        return areEqual;
    }
}
