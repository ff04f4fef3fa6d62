/*
 * Single interface combining ValueFactory and ValueProvider, so one implementation can fill both
 * roles.
 */
package app.contract;

public interface CombinedProvider extends ValueFactory, ValueProvider {}
