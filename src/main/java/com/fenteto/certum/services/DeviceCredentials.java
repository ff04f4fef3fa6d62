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

    private final String fileName;
    private final String appearanceType;
    /**
     * Not final, because this is the one field that changes after construction, when the box is
     * placed.
     */
    private SignatureRect signatureRect;
    private final ServerInfo serverInfo;
    private final String appearanceCode;
    private final boolean active;
    private final boolean primary;
    private final String dateFormat;
    private final TextFont textFont;
    private final boolean displayTextOnly;
    private final String additionalText;

    /**
     * @param fileName   the file name in the app's folder
     * @param appearanceType the signature appearance type
     * @param signatureRect the signature box
     * @param serverInfo reason, signer, location and date texts
     * @param appearanceCode the appearance code sent with the request
     * @param active     whether the type text is used
     * @param primary    whether the type is "6"
     * @param dateFormat the date format, empty for none
     * @param textFont   the text font, or null
     * @param displayTextOnly whether only text is shown
     * @param additionalText the default additional text
     */
    public DeviceCredentials(String fileName, String appearanceType, SignatureRect signatureRect, ServerInfo serverInfo,
                             String appearanceCode, boolean active, boolean primary, String dateFormat,
                             TextFont textFont, boolean displayTextOnly, String additionalText) {
        this.fileName = fileName;
        this.appearanceType = appearanceType;
        this.signatureRect = signatureRect;
        this.serverInfo = serverInfo;
        this.appearanceCode = appearanceCode;
        this.active = active;
        this.primary = primary;
        this.dateFormat = dateFormat;
        this.textFont = textFont;
        this.displayTextOnly = displayTextOnly;
        this.additionalText = additionalText;
    }

    /**
     * Reads must follow writeToParcel field by field, with the same order and types. One mismatch
     * shifts every later field.
     */
    protected DeviceCredentials(Parcel in) {
        fileName = in.readString();
        appearanceType = in.readString();
        // The class loader of the parcelable type lets the framework find that class when
        // unparcelling.
        signatureRect = in.readParcelable(SignatureRect.class.getClassLoader());
        // ServerInfo travels by Java serialization, so its class must stay Serializable.
        serverInfo = (ServerInfo) in.readSerializable();
        appearanceCode = in.readString();
        // Booleans travel as one byte each: 1 means true, 0 means false.
        active = in.readByte() != 0;
        primary = in.readByte() != 0;
        dateFormat = in.readString();
        // A null textFont is written as null and read back as null.
        textFont = in.readParcelable(TextFont.class.getClassLoader());
        displayTextOnly = in.readByte() != 0;
        additionalText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor, so a new field goes at the
        // same place in both.
        dest.writeString(fileName);
        dest.writeString(appearanceType);
        // The flags are passed on to the nested parcelables.
        dest.writeParcelable(signatureRect, flags);
        dest.writeSerializable(serverInfo);
        dest.writeString(appearanceCode);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(dateFormat);
        dest.writeParcelable(textFont, flags);
        dest.writeByte((byte) (displayTextOnly ? 1 : 0));
        dest.writeString(additionalText);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are held inside.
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

    public String getFileName() {
        return fileName;
    }

    public String getAppearanceType() {
        return appearanceType;
    }

    public SignatureRect getSignatureRect() {
        return signatureRect;
    }

    /**
     * Set when the user places the signature box.
     */
    public void setSignatureRect(SignatureRect signatureRect) {
        this.signatureRect = signatureRect;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public String getAppearanceCode() {
        return appearanceCode;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public TextFont getTextFont() {
        return textFont;
    }

    public boolean isDisplayTextOnly() {
        return displayTextOnly;
    }

    public String getAdditionalText() {
        return additionalText;
    }
}
