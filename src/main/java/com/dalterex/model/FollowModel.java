/*
 * Persistent ObjectBox record holding ids, a series flag and series id, two names, an IMDb title
 * and rating, an image, dub and subtitle flags, and a year stored as text.
 */
package com.dalterex.model;

import io.objectbox.annotation.Entity;

@Entity
public class FollowModel {

    /**
     * Both constructors leave this at 0, so the first put inserts the object and ObjectBox assigns
     * the key.
     */
    public long id;
    public long mainId;
    public boolean isSeries;
    public long seriesId;

    public FollowModel() {
    }

    /**
     * Sets every field except id; year stays a String and imdb a float, matching the types
     * registered in defineFollowModel.
     */
    public FollowModel(long mainId, boolean isSeries, long seriesId, String nameFa, String nameEn,
                       String titleImdb, String image, boolean dubbed, boolean subtitled, float imdb, String year) {
        this.mainId = mainId;
        this.isSeries = isSeries;
        this.seriesId = seriesId;
        this.nameFa = nameFa;
        this.nameEn = nameEn;
        this.titleImdb = titleImdb;
        this.image = image;
        this.dubbed = dubbed;
        this.subtitled = subtitled;
        this.imdb = imdb;
        this.year = year;
    }

    public String nameFa;
    public String nameEn;
    public String titleImdb;
    public String image;

    public boolean dubbed;
    public boolean subtitled;
    public float imdb;

    public String year;
}
