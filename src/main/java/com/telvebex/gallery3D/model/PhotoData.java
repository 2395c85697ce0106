/*
 * Describes one photo or video: its path, name, rotation, dates, resolution, duration and the
 * album it belongs to. AlbumFragment reads lists of it from JSON with Gson and groups them into
 * AlbumData by albumId. No field carries a Gson annotation, so the JSON keys are these field
 * names, and renaming a field stops its stored value from loading. Equality is by file path.
 */
package com.telvebex.gallery3D.model;

import java.io.Serializable;

public class PhotoData implements Serializable {

    public String imagePath;
    public int rotation;
    /**
     * albumId is the grouping key, and the createdDate of the first item seen for an album becomes
     * that album's addedDate, which orders the album list.
     */
    public String createdDate, addedDate, albumName, albumId, albumType, resolution, duration;
    /**
     * durationMillis is numeric while duration holds a text form; each has its own setter, and
     * nothing here keeps them in step.
     */
    public long durationMillis;
    public String imageName;
    /**
     * A numeric media type code, unlike HidePhoto, which keeps its media type as a string.
     */
    public int mediaType;

    @Override
    public String toString() {
        // The printed labels differ from the field names, e.g. the class prints as PhotosData and
        // mediaType as type.
        return "PhotosData{" +
                "Imagepath='" + imagePath + '\'' +
                ", rotate=" + rotation +
                ", createddate='" + createdDate + '\'' +
                ", addeddate='" + addedDate + '\'' +
                ", albumname='" + albumName + '\'' +
                ", albumid='" + albumId + '\'' +
                ", albumtype='" + albumType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", duration='" + duration + '\'' +
                ", durationmilisecond=" + durationMillis +
                ", ImageName='" + imageName + '\'' +
                ", type=" + mediaType +
                '}';
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Compares imagePath only, so the same path counts as one item whatever its album or dates.
     */
    @Override
    public boolean equals(Object object) {
        boolean areEqual = false;
        if (object != null && object instanceof PhotoData) {
            areEqual = this.getImagePath().equals(((PhotoData) object).getImagePath());
        }
        return areEqual;
    }

}
