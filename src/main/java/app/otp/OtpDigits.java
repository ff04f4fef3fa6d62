/*
 * Code length of six or eight digits, written in JSON as the strings 6 and 8.
 */
package app.otp;

import com.google.gson.annotations.SerializedName;

public enum OtpDigits {
    @SerializedName("6")
    SIX(6),

    @SerializedName("8")
    EIGHT(8);

    private final int number;

    OtpDigits(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
