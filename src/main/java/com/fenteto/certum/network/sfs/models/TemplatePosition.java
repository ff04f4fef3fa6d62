package com.fenteto.certum.network.sfs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Where a signature template puts its box: the page and the rectangle x, y, width, height.
 */
public class TemplatePosition {

    @SerializedName("page")
    private int page = 1;

    /**
     * The order is x, y, width, height. getRectangle returns this array itself, so writes to it
     * change the position.
     */
    @SerializedName("rectangle")
    private int[] rectangle = new int[]{0, 0, 0, 0};

    public int getPage() {
        return page;
    }

    public int[] getRectangle() {
        return rectangle;
    }
}
