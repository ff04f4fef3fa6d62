/*
 * Response body with one string read from the JSON key "scratch". The constructor and setter also
 * let it be built or changed outside Gson.
 */
package com.fenteto.certum.network.paperless.response;

import com.google.gson.annotations.SerializedName;

public class ValidateDataResponse {

    @SerializedName("scratch")
    private String scratch;

    public ValidateDataResponse(String scratch) {
        this.scratch = scratch;
    }

    public String getScratch() {
        return scratch;
    }

    public void setScratch(String scratch) {
        this.scratch = scratch;
    }
}
