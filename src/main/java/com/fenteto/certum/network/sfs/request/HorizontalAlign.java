/*
 * Horizontal alignments; ImageAlignment and TextAlignment store them as name strings for JSON.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public enum HorizontalAlign {

    @SerializedName("CENTER")
    CENTER,

    @SerializedName("LEFT")
    LEFT,

    @SerializedName("RIGHT")
    RIGHT
}
