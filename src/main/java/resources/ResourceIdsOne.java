/*
 * Non-instantiable holder for three fixed integer constants.
 */
package resources;

public final class ResourceIdsOne {
    private ResourceIdsOne() {
    }

    public static final int firstId = 2131165282;
    public static final int secondId = 2131165284;
    public static final int thirdId = 2131165286;
}
