/*
 * Kinds of image data source; SignatureData sends them as lowercase names, not these
 * SerializedName values.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public enum DataSourceType {

    @SerializedName("ID")
    ID,

    @SerializedName("URL")
    URL,

    @SerializedName("RAW")
    RAW,

    @SerializedName("IMS")
    IMS
}
