package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

/**
 * The "credentials" part of a sign request: card label, hex signer id, layout and access token.
 */
public class DocumentRequestPart {

    @SerializedName("label")
    private String label;

    /**
     * The serialized names are the keys on the wire: a field can be renamed freely, but its
     * annotation cannot.
     */
    @SerializedName("signerId")
    private String signerId;

    @SerializedName("layout")
    private String layout;

    /**
     * The access token is placed in the request body unchanged.
     */
    @SerializedName("accessToken")
    private String accessToken;

    public DocumentRequestPart() {
    }

    public DocumentRequestPart(String label, String signerId, String layout, String accessToken) {
        this.label = label;
        this.signerId = signerId;
        this.layout = layout;
        this.accessToken = accessToken;
    }
}
