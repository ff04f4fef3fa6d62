/*
 * Font families that Gson maps to their SerializedName strings.
 */
package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

public enum FontFamily {

    @SerializedName("Arial")
    ARIAL,

    @SerializedName("Courier")
    COURIER,

    @SerializedName("GreatVibes")
    GREAT_VIBES,

    @SerializedName("TimesRoman")
    TIMES_ROMAN;

    /**
     * TextFont uses this as its initial family, so new fonts start as ARIAL.
     */
    public static FontFamily getDefaultFont() {
        return ARIAL;
    }
}
