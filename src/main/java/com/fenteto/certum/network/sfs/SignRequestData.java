/*
 * Bundles what a signing request needs about the signer: the layout Identity, the certificate, the
 * signer id and the access token. It is Parcelable so it can pass between Android components.
 * Fields are final and set once, either by the public constructor or by the Parcel constructor
 * that CREATOR calls.
 */
package com.fenteto.certum.network.sfs;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.Identity;

public class SignRequestData implements Parcelable {

    /**
     * Entry point for the Parcel framework; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SignRequestData> CREATOR = new Parcelable.Creator<SignRequestData>() {
        @Override
        public SignRequestData createFromParcel(Parcel source) {
            return new SignRequestData(source);
        }

        @Override
        public SignRequestData[] newArray(int size) {
            return new SignRequestData[size];
        }
    };
    private final Identity layout;
    private final CertificateInfo certificate;
    private final String signerId;
    private final AuthToken accessToken;

    public SignRequestData(Identity layout, CertificateInfo certificate, String signerId, AuthToken accessToken) {
        this.layout = layout;
        this.certificate = certificate;
        this.signerId = signerId;
        this.accessToken = accessToken;
    }

    public CertificateInfo getCertificate() {
        return certificate;
    }

    public Identity getLayout() {
        return layout;
    }

    public String getSignerId() {
        return signerId;
    }

    public AuthToken getAccessToken() {
        return accessToken;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to layout, so toString throws NullPointerException when layout is null.
     */
    @Override
    public String toString() {
        return layout.toString();
    }

    /**
     * Write order must match the Parcel constructor's read order: layout, certificate, signerId,
     * accessToken. Reordering either side makes the read return wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(layout, flags);
        dest.writeParcelable(certificate, flags);
        dest.writeString(signerId);
        dest.writeParcelable(accessToken, flags);
    }

    /**
     * Each nested Parcelable is read with its own class's loader, in the same order writeToParcel
     * wrote it.
     */
    protected SignRequestData(Parcel in) {
        layout = in.readParcelable(Identity.class.getClassLoader());
        certificate = in.readParcelable(CertificateInfo.class.getClassLoader());
        signerId = in.readString();
        accessToken = in.readParcelable(AuthToken.class.getClassLoader());
    }
}
