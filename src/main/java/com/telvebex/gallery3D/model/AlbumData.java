/*
 * Holds one album row for a list screen: its id, name, cover path, dates, counts and the photos or
 * videos grouped under it. It is Serializable, and its fields are public as well as reachable
 * through getters and setters. Two instances are equal when their album ids match, so list lookups
 * such as contains and indexOf find an album by id alone.
 */
package com.telvebex.gallery3D.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumData implements Serializable {
    /**
     * AlbumFragment sets albumType to "0" for albums built from photos and "1" for albums built
     * from videos.
     */
    public String albumName, albumType, albumPath, albumId;
    public long coverId;
    /**
     * Set from a separate count rather than from photos.size(), so the two can differ.
     */
    public int photoCount;
    public String addedDate;
    public int rotation;
    public ArrayList<PhotoData> photos;
    /**
     * AlbumFragment uses 1 for a real album and 2 for a blank entry it inserts with no other field
     * set.
     */
    public int dataType;

    @Override
    public String toString() {
        return "AlbumData{" +
                "albumname='" + albumName + '\'' +
                ", albumtype='" + albumType + '\'' +
                ", albumpath='" + albumPath + '\'' +
                ", albumid='" + albumId + '\'' +
                ", CoverId=" + coverId +
                ", albumphotocount=" + photoCount +
                ", setaddeddate='" + addedDate + '\'' +
                ", rotate=" + rotation +
                ", photosDatas=" + photos +
                ", type=" + dataType +
                '}';
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(final int photoCount) {
        this.photoCount = photoCount;
    }

    public ArrayList<PhotoData> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoData> photos) {
        this.photos = photos;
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

    public void setAlbumName(String name) {
        this.albumName = name;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    /**
     * Compares albumId only, so name, path and photos play no part in equality.
     */
    @Override
    public boolean equals(Object object) {
        boolean areEqual = false;
        if (object != null && object instanceof AlbumData) {
            areEqual = this.getAlbumId().equals(((AlbumData) object).getAlbumId());
        }
        return areEqual;
    }
}
