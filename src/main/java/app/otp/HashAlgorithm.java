/*
 * The three HMAC hash choices; toString returns the name TotpGenerator appends to Hmac, and Gson
 * uses the same names in JSON.
 */
package app.otp;

import com.google.gson.annotations.SerializedName;

public enum HashAlgorithm {
    @SerializedName("SHA1")
    SHA1("SHA1"),
    @SerializedName("SHA256")
    SHA256("SHA256"),
    @SerializedName("SHA512")
    SHA512("SHA512");

    private final String name;

    HashAlgorithm(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
