package com.fenteto.certum.network.sfs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Signature box: page number, x, y, width and height, in the order every caller passes them. The
 * parcel order is page, x, y, width, height.
 */
public class SignatureRect implements Parcelable {

    public static final Parcelable.Creator<SignatureRect> CREATOR = new Parcelable.Creator<SignatureRect>() {
        @Override
        public SignatureRect createFromParcel(Parcel source) {
            return new SignatureRect(source);
        }

        @Override
        public SignatureRect[] newArray(int size) {
            return new SignatureRect[size];
        }
    };
    private int page;

    public int getPage() {
        return page;
    }

    public int getX() {
        return x;
    }

    public int getHeight() {
        return height;
    }

    public int getY() {
        return y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private int x;
    private int height;

    /**
     * The signing request takes x, y, width, height as an array and the page on its own.
     */
    public SignatureRect(int page, int x, int y, int width, int height) {
        this.page = page;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private int y;
    private int width;

    /**
     * Must read in the same order writeToParcel writes; any mismatch swaps coordinates without
     * error.
     */
    protected SignatureRect(Parcel in) {
        this.page = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }
}
