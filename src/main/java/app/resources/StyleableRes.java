/*
 * Constant tables of attribute ids, one int array per styleable, in a class that cannot be
 * instantiated. Each array lists its ids in ascending order, and the arrays differ in length from
 * one entry to twelve.
 */
package app.resources;

/**
 * Attribute id arrays of styleables.
 */
public final class StyleableRes {
    private StyleableRes() {}

    /**
     * Position 0 is valid in every array below, including the single-entry componentAttr.
     */
    public static final int defaultIndex = 0;

    public static final int[] componentAttrs = {
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969160,
    };

    public static final int[] componentAttr = {
            2130968956,
    };

    public static final int[] labelAttrs = {
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
    };

    public static final int[] itemAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969052,
            2130969061,
            2130969062,
            2130969063,
            2130969740,
    };

    public static final int[] viewAttrs = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Its first id is also the first entry of componentAttrs.
     */
    public static final int[] pairAttrs = {
            16843173,
            16844052,
    };
}
