/*
 * Adds two execution methods to the binding interface, one returning long and one returning int.
 */
package sqlite;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    long w0();

    int executeUpdateDelete();
}
