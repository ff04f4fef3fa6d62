/*
 * Mutable font settings for a signature's text. The defaults are the default family, color #000000
 * and size 8, and setters change single fields after construction. Gson sends it to the server,
 * and it is parceled as family name, color and size, in that order.
 */
package com.fenteto.certum.network.sfs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TextFont implements Parcelable {

    @SerializedName("family")
    private FontFamily family = FontFamily.getDefaultFont();

    @SerializedName("color")
    private String color = "#000000";

    @SerializedName("size")
    private int size = 8;

    public TextFont() {
    }

    /**
     * Replaces only the color, keeping the default family and size.
     */
    public TextFont(String color) {
        this.color = color;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public void setFamily(FontFamily family) {
        this.family = family;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the enum constant name, e.g. TIMES_ROMAN, which FontFamily.valueOf reads back in
        // the Parcel constructor.
        parcel.writeString(family.toString());
        parcel.writeString(color);
        parcel.writeInt(size);
    }

    public static final Creator<TextFont> CREATOR = new Creator<TextFont>() {
        @Override
        public TextFont createFromParcel(Parcel in) {
            return new TextFont(in);
        }

        @Override
        public TextFont[] newArray(int size) {
            return new TextFont[size];
        }
    };

    /**
     * The read order must match writeToParcel: family, color, then size.
     */
    protected TextFont(Parcel in) {
        family = FontFamily.valueOf(in.readString());
        color = in.readString();
        size = in.readInt();
    }
}
