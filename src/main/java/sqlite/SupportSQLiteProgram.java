/*
 * Binds values to 1-based parameter slots of a compiled SQL program; SimpleSQLiteQuery maps each
 * argument onto these methods.
 */
package sqlite;

import java.io.Closeable;

/**
 *
 * 绑定数据
 */
public interface SupportSQLiteProgram extends Closeable {
    void bindNull(int index);

    void bindLong(int index,long value);

    void bindDouble(int index,double value);

    void bindString(int index,String value);

    void bindBlob(int index,byte[] value);
}
