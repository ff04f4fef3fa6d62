package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

/**
 * JSON values are the lowercase hyphenated profile names.
 */
public enum SignatureProfile {

    @SerializedName("pades-bes")
    PADES_BES,

    @SerializedName("pades-t")
    PADES_T,

    @SerializedName("pades-ltv")
    PADES_LTV
}
