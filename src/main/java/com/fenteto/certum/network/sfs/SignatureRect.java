package com.fenteto.certum.network.sfs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Signature box corners plus page number. The parcel order is left, top, right, bottom, page.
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
    private int left;

    public int getPage() {
        return page;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRight() {
        return right;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    private int top;
    private int page;

    /**
     * The argument order here (left, top, right, bottom) differs from the array order used when
     * signing.
     */
    public SignatureRect(int left, int top, int right, int bottom, int page) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.page = page;
    }

    private int right;
    private int bottom;

    /**
     * Must read in the same order writeToParcel writes; any mismatch swaps coordinates without
     * error.
     */
    protected SignatureRect(Parcel in) {
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
        this.page = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.right);
        dest.writeInt(this.bottom);
        dest.writeInt(this.page);
    }
}
