/*
 * Image alignment kept as VerticalAlign and HorizontalAlign name strings, so Gson writes plain
 * strings such as MIDDLE.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class ImageAlignment {

    @SerializedName("vertical")
    private String vertical;

    @SerializedName("horizontal")
    private String horizontal;

    public ImageAlignment() {
        this.vertical = VerticalAlign.MIDDLE.name();
        this.horizontal = HorizontalAlign.LEFT.name();
    }

    /**
     * Both arguments must be non-null, because name is called on each of them.
     */
    public ImageAlignment(VerticalAlign vertical, HorizontalAlign horizontal) {
        this.vertical = vertical.name();
        this.horizontal = horizontal.name();
    }
}
