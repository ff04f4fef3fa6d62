/*
 * Minimum and maximum PIN lengths, held as a Parcelable value that is compared by both bounds.
 */
package com.fenteto.certum.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PinLength implements Parcelable {

    private final int min;
    private final int max;

    public PinLength(int min, int max) {
        // Equal bounds are allowed; only a minimum larger than the maximum is rejected. The Parcel
        // constructor skips this check and restores the stored values as they are.
        if (min > max)
            throw new IllegalArgumentException("Minimum PIN length cannot be larger than provided maximum.");

        this.min = min;
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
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

        PinLength pinLength = (PinLength) o;

        return (this.min == pinLength.min)
            && (this.max == pinLength.max);
    }

    @Override
    public int hashCode() {
        // For (4, 8) the hash is 31 * 4 + 8 = 132.
        int result = this.min;
        result = 31 * result + this.max;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes min, then max; PinLength(Parcel) must read them in the same order, and SmartCard
        // nests this object inside its own parcel.
        dest.writeInt(this.min);
        dest.writeInt(this.max);
    }

    protected PinLength(Parcel in) {
        this.min = in.readInt();
        this.max = in.readInt();
    }

    public static final Parcelable.Creator<PinLength> CREATOR = new Parcelable.Creator<PinLength>() {
        @Override
        public PinLength createFromParcel(Parcel source) {
            return new PinLength(source);
        }

        @Override
        public PinLength[] newArray(int size) {
            return new PinLength[size];
        }
    };
}
