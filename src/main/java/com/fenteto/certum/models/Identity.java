/*
 * Pairs a non-empty identifier with its issuer. Equality, hashing and toString use only the
 * identifier, so identities with the same identifier but different issuers are equal. Parcelling
 * stores the issuer by its string value and restores it through Issuer.valueOf.
 */
package com.fenteto.certum.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Identity implements Parcelable {

    private final String identifier;
    private final Issuer issuer;

    public Identity(String identifier, Issuer issuer) {
        // ".+" needs at least one character and, without DOTALL, rejects any identifier containing
        // a line terminator; a null identifier throws from matcher().
        Pattern pattern = Pattern.compile(".+");
        Matcher matcher = pattern.matcher(identifier);
        if (!matcher.matches())
            throw new IllegalArgumentException("Provided identity has incorrect pattern.");

        this.identifier = matcher.group();
        this.issuer = issuer;
    }

    public Issuer getIssuer() {
        return this.issuer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Identity identity = (Identity) o;

        return this.identifier.equals(identity.identifier);
    }

    @Override
    public int hashCode() {
        return this.identifier.hashCode();
    }

    @Override
    public String toString() {
        return this.identifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        // Read back with Issuer.valueOf, which works because each Issuer value equals its constant
        // name; a null issuer throws here.
        dest.writeString(this.issuer.getValue());
    }

    protected Identity(Parcel in) {
        this.identifier = in.readString();
        this.issuer = Issuer.valueOf(in.readString());
    }

    public static final Parcelable.Creator<Identity> CREATOR = new Parcelable.Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel source) {
            return new Identity(source);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
