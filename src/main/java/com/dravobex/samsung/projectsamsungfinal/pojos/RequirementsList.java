/*
 * A Gson model of one requirement, filled from the JSON keys "ID" and "Name" and read through its
 * getters.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequirementsList {
    @SerializedName("ID")
    @Expose
    private Integer ID;
    @SerializedName("Name")
    @Expose
    private String Name;

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
