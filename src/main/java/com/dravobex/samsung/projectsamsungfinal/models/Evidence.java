/*
 * Realm model of one piece of evidence attached to a shop: a title, a free-text note, a file URI,
 * a type, the shop id and a date kept as text.
 */
package com.dravobex.samsung.projectsamsungfinal.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Evidence extends RealmObject{

    private String title;

    private String note;

    /**
     * The file URI is the primary key, so one file maps to one row. Saving another entry with the
     * same URI replaces it on update or fails on plain insert.
     */
    @PrimaryKey
    private String URI;

    private String type;

    private long shop_id;

    /**
     * Stored as a String, so any sorting or comparison is textual and depends on the format the
     * caller writes.
     */
    private String date;

    public Evidence(){

    }

    public Evidence(String title, String note, String URI, String type, long shop_id, String date) {
        this.title = title;
        this.note = note;
        this.URI = URI;
        this.type = type;
        this.shop_id = shop_id;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getShop_id() {
        return shop_id;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
