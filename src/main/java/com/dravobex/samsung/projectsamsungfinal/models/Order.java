/*
 * Realm model of one ordered line: a dish id, its quantity and an integer subtotal.
 */
package com.dravobex.samsung.projectsamsungfinal.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Order extends RealmObject{

    /**
     * Keyed by dish_id, so there is a single row per dish. Ordering the same dish again means
     * updating qty and sub_total on that row.
     */
    @PrimaryKey
    private int dish_id;

    private int qty;

    private int sub_total;

    public Order(){

    }

    public int getDish_id() {
        return dish_id;
    }

    public void setDish_id(int dish_id) {
        this.dish_id = dish_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getSub_total() {
        return sub_total;
    }

    public void setSub_total(int sub_total) {
        this.sub_total = sub_total;
    }
}
