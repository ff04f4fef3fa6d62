/*
 * Wraps a SignatureAttributes under the JSON key attributes and exposes only its visualization,
 * which getVisualization takes from the attributes. To be Parcelable it writes the nested
 * attributes as one parcelable, so the round trip relies on SignatureAttributes' own Parcel code.
 */
package com.fenteto.certum.network.sfs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SignatureInfo implements Parcelable {

    @SerializedName("attributes")
    private final SignatureAttributes attributes;

    public SignatureInfo() {
        attributes = new SignatureAttributes();
    }

    public Visualization getVisualization() {
        return attributes.getVisualization();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(attributes, flags);
    }

    public static final Creator<SignatureInfo> CREATOR = new Creator<SignatureInfo>() {
        @Override
        public SignatureInfo createFromParcel(Parcel in) {
            return new SignatureInfo(in);
        }

        @Override
        public SignatureInfo[] newArray(int size) {
            return new SignatureInfo[size];
        }
    };

    protected SignatureInfo(Parcel in) {
        // Uses the class loader of SignatureAttributes so readParcelable can find that class's
        // CREATOR.
        attributes = in.readParcelable(SignatureAttributes.class.getClassLoader());
    }
}
