/*
 * Certificate type of a card, read by Gson from the JSON strings "C" or "Q".
 */
package com.fenteto.certum.models;

import com.google.gson.annotations.SerializedName;

public enum CertificateType {
    @SerializedName("C") COMMON,
    @SerializedName("Q") QUALIFIED
}
