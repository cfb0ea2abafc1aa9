/*
 * A Gson model of one evidence type, mapped from "EvidenceID" and "EvidenceName"; a key missing
 * from the JSON leaves its field null.
 */
package com.dravobex.samsung.projectsamsungfinal.pojos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SamsungEvidence {
    @SerializedName("EvidenceID")
    @Expose
    private Integer EvidenceID;
    @SerializedName("EvidenceName")
    @Expose
    private String EvidenceName;

    public Integer getEvidenceID() {
        return EvidenceID;
    }

    public String getEvidenceName() {
        return EvidenceName;
    }
}
