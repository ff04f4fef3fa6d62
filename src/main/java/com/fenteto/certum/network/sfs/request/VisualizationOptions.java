/*
 * Options for drawing the signature into a document: area and page, date format, font, text,
 * alignment, image, an appInfo flag and a render mode string. The full constructor fills in a
 * default Alignment and ImageSettings when it gets null, and turns the RenderMode into its name.
 * The no-argument constructor sets nothing, so objects stay null, page is 0 and appInfo is false.
 */
package com.fenteto.certum.network.sfs.request;

import com.fenteto.certum.network.sfs.models.TextFont;

import com.google.gson.annotations.SerializedName;

public class VisualizationOptions {

    @SerializedName("area")
    private int[] area;

    @SerializedName("page")
    private int page;

    @SerializedName("dateFormat")
    private String dateFormat;

    @SerializedName("font")
    private TextFont font;

    @SerializedName("text")
    private String text;

    @SerializedName("displayTextOnly")
    private Boolean displayTextOnly;

    @SerializedName("align")
    private Alignment align;

    @SerializedName("image")
    private ImageSettings image;

    @SerializedName("appInfo")
    private boolean appInfo;

    @SerializedName("render")
    private String render;

    public VisualizationOptions() {
    }

    public VisualizationOptions(int[] area, int page, String dateFormat, TextFont font, String text, Boolean displayTextOnly, boolean appInfo, RenderMode render, Alignment align, ImageSettings image) {
        this.area = area;
        this.page = page;
        this.dateFormat = dateFormat;
        this.font = font;
        this.text = text;
        this.displayTextOnly = displayTextOnly;
        // A null align becomes the default alignment (image middle-left, text top-left), and a
        // null image becomes an ImageSettings with no signature.
        this.align = align == null ? new Alignment() : align;
        this.image = image == null ? new ImageSettings() : image;
        this.appInfo = appInfo;
        // Stored as the constant name, e.g. GRAPHIC_FIT_CENTRALLY, or null when no mode is given.
        this.render = render != null ? render.name() : null;
    }

    public enum RenderMode {

        @SerializedName("DESCRIPTION")
        DESCRIPTION,

        @SerializedName("NAME_AND_DESCRIPTION")
        NAME_AND_DESCRIPTION,

        @SerializedName("GRAPHIC_AND_DESCRIPTION")
        GRAPHIC_AND_DESCRIPTION,

        @SerializedName("GRAPHIC")
        GRAPHIC,

        @SerializedName("GRAPHIC_FILL_CENTRALLY")
        GRAPHIC_FILL_CENTRALLY,

        @SerializedName("GRAPHIC_FIT_CENTRALLY")
        GRAPHIC_FIT_CENTRALLY
    }

}
