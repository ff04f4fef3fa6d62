/*
 * Orderings a caller can request when listing a FileStore.
 */
package app.storage;

public enum SortOrder {
    DEFAULT,
    NAME_ASCENDING,
    NAME_DESCENDING,
    NEWEST,
    OLDEST
}
