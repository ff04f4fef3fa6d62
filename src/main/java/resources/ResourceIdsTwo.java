/*
 * Non-instantiable holder for three fixed integer constants.
 */
package resources;

public final class ResourceIdsTwo {
    private ResourceIdsTwo() {
    }

    public static final int fourthId = 2131558480;
    public static final int fifthId = 2131558481;
    public static final int sixthId = 2131558501;
}
