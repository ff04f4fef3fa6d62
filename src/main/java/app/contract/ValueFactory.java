/*
 * Contract for turning a string key into a StringSupplier that yields a String when asked.
 */
package app.contract;

public interface ValueFactory {
  StringSupplier create(String key);
}
