/*
 * Vertical alignments, whose names ImageAlignment and TextAlignment store as strings.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public enum VerticalAlign {

    @SerializedName("MIDDLE")
    MIDDLE,

    @SerializedName("TOP")
    TOP,

    @SerializedName("BOTTOM")
    BOTTOM
}
