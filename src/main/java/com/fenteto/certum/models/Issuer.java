/*
 * Each value string matches its constant name, and Identity's parcel round trip relies on that.
 */
package com.fenteto.certum.models;

public enum Issuer {
    CERTUM("CERTUM"),
    UNKNOWN("UNKNOWN");

    private final String mValue;

    Issuer(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
