package app.contract;

/**
 * Single-method supplier of a string value.
 */
public interface StringSupplier {
  /** Retrieves the value. */
  String get();
}
