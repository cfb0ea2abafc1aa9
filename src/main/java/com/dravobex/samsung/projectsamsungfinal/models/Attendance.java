/*
 * Realm-persisted record of whether the visit identified by a communication code has been checked
 * in and checked out.
 */
package com.dravobex.samsung.projectsamsungfinal.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Attendance extends RealmObject{

    /**
     * Primary key, so there is at most one attendance row per code. With Realm, copyToRealm fails
     * on a duplicate code, while copyToRealmOrUpdate overwrites the flags.
     */
    @PrimaryKey
    private String communicationCode;

    private boolean checkIn;

    private boolean checkOut;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Attendance(){

    }

    public Attendance(String communicationCode, boolean checkedIn, boolean checkOut) {
        this.communicationCode = communicationCode;
        this.checkIn = checkedIn;
        this.checkOut = checkOut;
    }

    public String getCommunicationCode() {
        return communicationCode;
    }

    public void setCommunicationCode(String communicationCode) {
        this.communicationCode = communicationCode;
    }

    public boolean isCheckOut() {
        return checkOut;
    }

    public void setCheckOut(boolean checkOut) {
        this.checkOut = checkOut;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }
}
