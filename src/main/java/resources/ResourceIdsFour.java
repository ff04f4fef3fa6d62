/*
 * Non-instantiable holder for a single integer constant.
 */
package resources;

public final class ResourceIdsFour {
    private ResourceIdsFour() {
    }

    public static final int singleId = 2131362584;
}
