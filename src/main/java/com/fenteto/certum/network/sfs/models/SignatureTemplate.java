package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

/**
 * A visual signature template of the signature-format service; a bare one places the box on page
 * 1 with a zero rectangle.
 */
public class SignatureTemplate {

    @SerializedName("id")
    private String id;

    /**
     * Gson runs the no-arg constructor, so a template whose JSON has no position keeps page 1 and
     * a zero rectangle.
     */
    @SerializedName("position")
    private TemplatePosition position = new TemplatePosition();

    public SignatureTemplate() {
    }

    public String getId() {
        return id;
    }

    public TemplatePosition getPosition() {
        return position;
    }
}
