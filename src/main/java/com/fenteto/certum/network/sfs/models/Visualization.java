/*
 * Describes where and how a signature appears: a page number, an area array, an image string and a
 * TextFont. Gson serializes it, and it is parceled in the field order page, area, image, font. The
 * default places it on page 1 with a four-element area of zeros, no image and a default font.
 */
package com.fenteto.certum.network.sfs.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Visualization implements Parcelable {

    @SerializedName("page")
    private final int page;

    @SerializedName("area")
    private final int[] area;

    @SerializedName("image")
    private final String image;

    @SerializedName("font")
    private final TextFont font;

    public Visualization() {
        page = 1;
        area = new int[4];
        image = null;
        font = new TextFont();
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes its elements changes this
     * object's area.
     */
    public int[] getArea() {
        return area;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(page);
        parcel.writeIntArray(area);
        parcel.writeString(image);
        parcel.writeParcelable(font, flags);
    }

    public static final Creator<Visualization> CREATOR = new Creator<Visualization>() {
        @Override
        public Visualization createFromParcel(Parcel in) {
            return new Visualization(in);
        }

        @Override
        public Visualization[] newArray(int size) {
            return new Visualization[size];
        }
    };

    protected Visualization(Parcel in) {
        page = in.readInt();
        // createIntArray reads the length that writeIntArray stored before the elements, so the
        // array keeps its size.
        area = in.createIntArray();
        image = in.readString();
        font = in.readParcelable(TextFont.class.getClassLoader());
    }
}
