/*
 * Top-level body of a sign request: the credentials part, the signature template under settings,
 * and the metadata under extra.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class SignRequest {

    @SerializedName("credentials")
    private DocumentRequestPart credentials = new DocumentRequestPart();

    @SerializedName("settings")
    private SignatureTemplate settings = new SignatureTemplate();

    @SerializedName("extra")
    private SignatureMetadata extra = new SignatureMetadata();

    public SignRequest() {
    }

    /**
     * Each argument replaces the default built by the field initializer, so passing null for one
     * leaves that part null.
     */
    public SignRequest(DocumentRequestPart credentials, SignatureTemplate settings, SignatureMetadata extra) {
        this();
        this.credentials = credentials;
        this.settings = settings;
        this.extra = extra;
    }
}
