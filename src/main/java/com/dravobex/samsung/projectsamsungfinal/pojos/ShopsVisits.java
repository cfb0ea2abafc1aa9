package com.dravobex.samsung.projectsamsungfinal.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopsVisits {
    /**
     * Boxed so a missing key gives null, and unboxing that null to int would throw.
     */
    @SerializedName("AccountID")
    @Expose
    private Integer accountID;

    @SerializedName("ShopID")
    @Expose
    private Integer shopID;

    @SerializedName("AccountName")
    @Expose
    private String accountName;

    @SerializedName("ShopName")
    @Expose
    private String shopName;

    /**
     * Held as strings, unlike AccountID and ShopID.
     */
    @SerializedName("McsID")
    @Expose
    private String mcsID;

    @SerializedName("ActCode")
    @Expose
    private String actCode;

    /**
     * Reached through getState/setState, but the JSON key stays Status.
     */
    @SerializedName("Status")
    @Expose
    private String status;



    /**
     * @return The accountID
     */
    public Integer getAccountID() {
        return accountID;
    }

    /**
     * @param accountID The AccountID
     */
    public void setAccountID(Integer accountID) {
        this.accountID = accountID;
    }

    /**
     *
     * @return The shopID
     */
    public Integer getShopID() {
        return shopID;
    }

    /**
     *
     * @param shopID The ShopID
     */
    public void setShopID(Integer shopID) {
        this.shopID = shopID;
    }

    /**
     *
     * @return The accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     *
     * @param accountName The AccountName
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    /**
     *
     * @return The shopName
     */
    public String getShopName() {
        return shopName;
    }

    /**
     *
     * @param shopName The ShopName
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    /**
     *
     * @return The mcsID
     */
    public String getMcsID() {
        return mcsID;
    }

    /**
     *
     * @param mcsID The mcsID
     */
    public void setMcsID(String mcsID) {
        this.mcsID = mcsID;
    }

    /**
     *
     * @return The actCode
     */
    public String getActCode() {
        return actCode;
    }

    /**
     *
     * @param actCode The ActCode
     */
    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    /**
     *
     * @return The status
     */
    public String getState() {
        return status;
    }

    /**
     *
     * @param state The status
     */
    public void setState(String state) {
        this.status = state;
    }


}
