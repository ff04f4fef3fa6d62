/*
 * Type and data of an image source for the JSON signature object.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class SignatureData {

    @SerializedName("type")
    private String type;


    @SerializedName("data")
    String data;


    public SignatureData() {
    }

    public SignatureData(DataSourceType type, String data) {
        // The type is lowercased, so DataSourceType.RAW becomes raw.
        this.type = type.name().toLowerCase();
        this.data = data;
    }

}
