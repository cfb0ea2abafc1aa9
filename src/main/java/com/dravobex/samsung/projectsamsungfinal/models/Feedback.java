/*
 * Realm model of one feedback entry for a shop. It holds category and sub-category titles, a
 * picture URI, a date string, a comment and the shop id.
 */
package com.dravobex.samsung.projectsamsungfinal.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Feedback extends RealmObject{

    private String catTitle;

    private String subTitle;

    /**
     * The int id is the primary key. Unlike Evidence, uniqueness rests on the id the caller picks,
     * not on the file.
     */
    @PrimaryKey
    private int id;

    /**
     * Not a key here, so several feedback rows can refer to the same picture URI.
     */
    private String URI;

    private String date;

    private String comment;

    private long shop_id;

    public Feedback(){

    }

    /**
     * Argument order differs from field order: id comes after date, so positional calls need care
     * to avoid swapping values.
     */
    public Feedback(String catTitle, String subTitle, String URI, String date, int id, String comment, long shop_id) {
        this.catTitle = catTitle;
        this.subTitle = subTitle;
        this.URI = URI;
        this.date = date;
        this.id = id;
        this.comment = comment;
        this.shop_id = shop_id;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getShop_id() {
        return shop_id;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }
}
