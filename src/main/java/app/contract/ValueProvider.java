package app.contract;

/**
 * The providing half of CombinedProvider. Nothing in the tree calls a member of it, so it declares
 * none.
 */
public interface ValueProvider {
}
