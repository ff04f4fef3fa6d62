/*
 * Holds the signature texts and a self-signed flag. It is Serializable so DeviceCredentials can
 * carry it through a Parcel with writeSerializable. Reason and location can be changed after
 * construction; contact, date and the flag are final.
 */
package com.fenteto.certum.network.sfs;

import java.io.Serializable;

/**
 * Texts placed in a signature: reason, contact (signer), location and visualisation date.
 */
public class ServerInfo implements Serializable {

    private String reason;
    private final String contact;
    private String localization;
    private final String date;
    private final boolean selfSigned;

    public ServerInfo(String reason, String contact, String localization, String date, boolean selfSigned) {
        this.reason = reason;
        this.contact = contact;
        this.localization = localization;
        this.date = date;
        this.selfSigned = selfSigned;
    }

    public String getReason() {
        return reason;
    }

    public String getContact() {
        return contact;
    }

    public String getLocalization() {
        return localization;
    }

    /**
     * Returns the same field as getLocalization, so either name gives the current location.
     */
    public String getLocation() {
        return localization;
    }

    public String getDate() {
        return date;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Writes the localization field, so getLocalization and getLocation both see the new value.
     */
    public void setLocation(String location) {
        this.localization = location;
    }
}
