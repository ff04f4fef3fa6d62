/*
 * Non-instantiable holder of int constants: a three-value mode set, a two-value flag set and seven
 * arrays of attribute identifiers, each listed in ascending order.
 */
package app.res.ids;

public final class StyleableAttrs {

    private StyleableAttrs() { }

    /**
     * Modes run from 0 to 2 and flags from 0 to 1, so FLAG_ON equals MODE_SINGLE and the two sets
     * cannot be told apart by value alone.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_SINGLE = 1;

    public static final int MODE_MULTI = 2;

    public static final int FLAG_OFF = 0;

    public static final int FLAG_ON = 1;

    /**
     * Its first entry, 16843173, also opens ATTRS_FONT.
     */
    public static final int[] ATTRS_BASIC = new int[]{
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969160,
    };

    /**
     * Seven consecutive values, 2130969054 through 2130969060.
     */
    public static final int[] ATTRS_LAYOUT = new int[]{
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
    };

    public static final int[] ATTRS_TEXT_APPEARANCE = new int[]{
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

    public static final int[] ATTRS_SIZE = new int[]{
            16842755,
            16842960,
            16842961,
    };

    /**
     * Same as ATTRS_SIZE without its middle entry, 16842960.
     */
    public static final int[] ATTRS_SIZE_SHORT = new int[]{
            16842755,
            16842961,
    };

    public static final int[] ATTRS_DRAWABLE = new int[]{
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

    public static final int[] ATTRS_FONT = new int[]{
            16843173,
            16844052,
    };
}
