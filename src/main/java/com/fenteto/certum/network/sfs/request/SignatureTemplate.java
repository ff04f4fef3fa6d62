/*
 * Signature settings placed under the settings key of SignRequest: a template string,
 * visualization options, timestamp server settings and a profile string.
 */
package com.fenteto.certum.network.sfs.request;

import com.google.gson.annotations.SerializedName;

public class SignatureTemplate {

    @SerializedName("template")
    private String template;

    @SerializedName("visualization")
    private VisualizationOptions visualization;

    @SerializedName("timestamp")
    private RemoteSettings timestamp;

    @SerializedName("profile")
    private String profile;

    public SignatureTemplate() {
        // Defaults are empty template and profile strings, plus default-built options and remote
        // settings whose fields are unset or empty.
        this("", new VisualizationOptions(), new RemoteSettings(), "");
    }

    public SignatureTemplate(String template, VisualizationOptions visualization, RemoteSettings timestamp, String profile) {
        this.template = template;
        this.visualization = visualization;
        this.timestamp = timestamp;
        this.profile = profile;
    }

}
