/*
 * Groups the image and text alignment under the JSON keys image and text.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class Alignment {

    @SerializedName("image")
    private ImageAlignment image;

    @SerializedName("text")
    private TextAlignment text;

    /**
     * Defaults are an image in the middle on the left and text at the top on the left.
     */
    public Alignment() {
        this.image = new ImageAlignment();
        this.text = new TextAlignment();
    }

    public Alignment(ImageAlignment image, TextAlignment text) {
        this.image = image;
        this.text = text;
    }
}
