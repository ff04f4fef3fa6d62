package com.fenteto.certum.models;

/**
 * One look a signature can take: its kind, the name shown in the list, and the drawables and
 * colours of its background, image and text.
 */
public class SignatureItem {

    /**
     * Renaming a constant changes its name() for any code that stores or compares it.
     */
    public enum SignatureType {
        CLASSIC,
        STAMP,
        FAKSYMILE
    }

    private final SignatureType type;
    private final String title;
    private final String typeName;
    /**
     * These are resource ids for drawables and colours, not resolved values; a Context resolves
     * them.
     */
    private final int backgroundRes;
    private final int imageRes;
    private final int fontColorRes;
    private final int imageColorRes;

    public SignatureItem(SignatureType type, String title, String typeName, int backgroundRes, int imageRes, int fontColorRes, int imageColorRes) {
        this.type = type;
        this.title = title;
        this.typeName = typeName;
        this.backgroundRes = backgroundRes;
        this.imageRes = imageRes;
        this.fontColorRes = fontColorRes;
        this.imageColorRes = imageColorRes;
    }

    public SignatureType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same value as getTitle.
     */
    public String getName() {
        return title;
    }

    /** The label of the kind: the stamp and facsimile labels, or the title of a classic look. */
    public String getTypeName() {
        return typeName;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    /** The list row shows the same background as the signature. */
    public int getPreviewBackground() {
        return backgroundRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getFontColorRes() {
        return fontColorRes;
    }

    /**
     * Returns the same colour resource id as getFontColorRes.
     */
    public int getTextColor() {
        return fontColorRes;
    }

    public int getImageColorRes() {
        return imageColorRes;
    }

    /**
     * Returns the same colour resource id as getImageColorRes.
     */
    public int getImageTint() {
        return imageColorRes;
    }
}
