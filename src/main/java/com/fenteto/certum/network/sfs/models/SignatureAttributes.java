/*
 * Holds a signature's profile, digest algorithm, certification level and visualization; Gson
 * serializes it to JSON, and Android passes it between components as a Parcelable. The no-argument
 * constructor fills in defaults. writeToParcel and the Parcel constructor must keep the same field
 * order, with the three enums sent as their constant names.
 */
package com.fenteto.certum.network.sfs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SignatureAttributes implements Parcelable {

    @SerializedName("profile")
    private final SignatureProfile profile;

    @SerializedName("algorithm")
    private final DigestAlgorithm algorithm;

    @SerializedName("certification")
    private final CertificationLevel certification;

    @SerializedName("visualization")
    private final Visualization visualization;

    /**
     * Defaults are the PAdES-BES profile, SHA-256 digest, no certification, and a default
     * Visualization on page 1.
     */
    public SignatureAttributes() {
        profile = SignatureProfile.PADES_BES;
        algorithm = DigestAlgorithm.SHA256;
        certification = CertificationLevel.NOT_CERTIFIED;
        visualization = new Visualization();
    }

    public Visualization getVisualization() {
        return visualization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // toString gives the constant name, such as SHA256 rather than the JSON string sha-256,
        // and valueOf reads that name back.
        parcel.writeString(profile.toString());
        parcel.writeString(algorithm.toString());
        parcel.writeString(certification.toString());
        parcel.writeParcelable(visualization, flags);
    }

    public static final Creator<SignatureAttributes> CREATOR = new Creator<SignatureAttributes>() {
        @Override
        public SignatureAttributes createFromParcel(Parcel in) {
            return new SignatureAttributes(in);
        }

        @Override
        public SignatureAttributes[] newArray(int size) {
            return new SignatureAttributes[size];
        }
    };

    /**
     * Reads values in the order writeToParcel wrote them; if the order changes, valueOf gets a
     * name from another enum and throws IllegalArgumentException.
     */
    protected SignatureAttributes(Parcel in) {
        profile = SignatureProfile.valueOf(in.readString());
        algorithm = DigestAlgorithm.valueOf(in.readString());
        certification = CertificationLevel.valueOf(in.readString());
        visualization = in.readParcelable(Visualization.class.getClassLoader());
    }
}
