/*
 * Wraps an image source under the JSON key signature.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class ImageSettings {

    @SerializedName("signature")
    private SignatureData signature;

    /**
     * Leaves signature null; VisualizationOptions uses this when no image is given.
     */
    public ImageSettings() {
    }

    public ImageSettings(DataSourceType type, String data) {
        signature = new SignatureData(type, data);
    }
}
