/*
 * JSON body holding only a user id, written by Gson under the key "userId".
 */
package com.fenteto.certum.network.paperless.request;

import com.google.gson.annotations.SerializedName;

public class ValidationFormDataRequest {

    @SerializedName("userId")
    private final String userId;

    public String getUserId() {
        return userId;
    }

    public ValidationFormDataRequest(String userId) {
        this.userId = userId;
    }
}
