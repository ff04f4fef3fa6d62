package com.fenteto.certum.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignatureRect;
import com.fenteto.certum.network.sfs.models.TextFont;

/**
 * One document to sign and how its signature looks: made by FilesTabParent, placed by
 * SignaturePlacementFragment and handed to SignService, which passes the values to
 * SignatureFormatService.signFile in the constructor's order.
 */
public class DeviceCredentials implements Parcelable {

    private final String serial;
    private final String name;
    private SignatureRect connector;
    private final ServerInfo serverInfo;
    private final String address;
    private final boolean active;
    private final boolean primary;
    private final String label;
    private final TextFont model;
    private final boolean trusted;
    private final String code;

    /**
     * @param serial     the file name in the app's folder
     * @param name       the signature appearance type
     * @param connector  the signature box
     * @param serverInfo reason, signer, location and date texts
     * @param address    the appearance code sent with the request
     * @param active     whether the type text is used
     * @param primary    whether the type is "6"
     * @param label      the date format, empty for none
     * @param model      the text font, or null
     * @param trusted    whether only text is shown
     * @param code       the default additional text
     */
    public DeviceCredentials(String serial, String name, SignatureRect connector, ServerInfo serverInfo,
                             String address, boolean active, boolean primary, String label,
                             TextFont model, boolean trusted, String code) {
        this.serial = serial;
        this.name = name;
        this.connector = connector;
        this.serverInfo = serverInfo;
        this.address = address;
        this.active = active;
        this.primary = primary;
        this.label = label;
        this.model = model;
        this.trusted = trusted;
        this.code = code;
    }

    protected DeviceCredentials(Parcel in) {
        serial = in.readString();
        name = in.readString();
        connector = in.readParcelable(SignatureRect.class.getClassLoader());
        serverInfo = (ServerInfo) in.readSerializable();
        address = in.readString();
        active = in.readByte() != 0;
        primary = in.readByte() != 0;
        label = in.readString();
        model = in.readParcelable(TextFont.class.getClassLoader());
        trusted = in.readByte() != 0;
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serial);
        dest.writeString(name);
        dest.writeParcelable(connector, flags);
        dest.writeSerializable(serverInfo);
        dest.writeString(address);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(label);
        dest.writeParcelable(model, flags);
        dest.writeByte((byte) (trusted ? 1 : 0));
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceCredentials> CREATOR = new Creator<DeviceCredentials>() {
        @Override
        public DeviceCredentials createFromParcel(Parcel in) {
            return new DeviceCredentials(in);
        }

        @Override
        public DeviceCredentials[] newArray(int size) {
            return new DeviceCredentials[size];
        }
    };

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public SignatureRect getConnector() {
        return connector;
    }

    /**
     * Set when the user places the signature box.
     */
    public void setConnector(SignatureRect connector) {
        this.connector = connector;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public String getAddress() {
        return address;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getLabel() {
        return label;
    }

    public TextFont getModel() {
        return model;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public String getCode() {
        return code;
    }
}
