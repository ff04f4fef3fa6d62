package app.di;

/**
 * Marks a provider slot that holds a placeholder rather than a result; DoubleCheck does not count
 * it as an earlier value.
 */
final class Sentinel {
    /**
     * The only constructor is private, and this class never calls it.
     */
    private Sentinel() {
    }
}
