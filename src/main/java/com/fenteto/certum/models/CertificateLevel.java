/*
 * Certificate grade; Gson maps the JSON strings "C" and "Q" to these constants.
 */
package com.fenteto.certum.models;

import com.google.gson.annotations.SerializedName;

public enum CertificateLevel {
    @SerializedName("C") COMMON,
    @SerializedName("Q") QUALIFIED
}
