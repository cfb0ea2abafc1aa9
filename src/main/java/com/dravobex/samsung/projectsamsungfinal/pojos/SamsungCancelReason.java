/*
 * Models a cancel reason as an ID and a name, which Gson maps to the JSON keys ReasonID and
 * ReasonName.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SamsungCancelReason {
    @SerializedName("ReasonID")
    @Expose
    private Integer ReasonID;
    @SerializedName("ReasonName")
    @Expose
    private String ReasonName;

    public SamsungCancelReason(Integer reasonID,String reasonName){
        this.ReasonID = reasonID;
        this.ReasonName = reasonName;
    }

    public Integer getReasonID() {
        return ReasonID;
    }

    public void setReasonID(Integer reasonID) {
        this.ReasonID = reasonID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        this.ReasonName = reasonName;
    }


}
