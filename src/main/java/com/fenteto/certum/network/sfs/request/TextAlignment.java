/*
 * Text alignment stored as VerticalAlign and HorizontalAlign name strings for Gson.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class TextAlignment {

    @SerializedName("vertical")
    private String vertical;

    @SerializedName("horizontal")
    private String horizontal;

    /**
     * Defaults to TOP and LEFT, unlike ImageAlignment, whose default vertical value is MIDDLE.
     */
    public TextAlignment() {
        this.vertical = VerticalAlign.TOP.name();
        this.horizontal = HorizontalAlign.LEFT.name();
    }

    public TextAlignment(VerticalAlign vertical, HorizontalAlign horizontal) {
        this.vertical = vertical.name();
        this.horizontal = horizontal.name();
    }
}
