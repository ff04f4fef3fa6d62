/*
 * Login credentials filled by Gson from the "email" and "code" JSON keys, read-only afterwards.
 */
package com.fenteto.certum.models;

import com.google.gson.annotations.SerializedName;

public class Credentials {

    @SerializedName("email")
    private String email;

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public boolean isIncomplete() {
        // The null tests come first, so isEmpty is never called on null.
        return email == null
            || code == null
            || email.isEmpty()
            || code.isEmpty();
    }
}
