package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Extends Closeable, so a database can be opened in try-with-resources.
 */
public interface SupportSQLiteDatabase extends Closeable {

    String getPath();
    boolean inTransaction();

    /**
     * 数据库是否打开
     */
    boolean isOpen();

    void K();

    void T();

    void f();

    /**
     * 获取数据
     */
    Cursor query(SupportSQLiteQuery query);

    /**
     * 运行指定SQL语句
     */
    void r(String sql);

    Cursor Q(String query);

    /**
     * 查询
     */
    Cursor t0(SupportSQLiteQuery supportSQLiteQuery, CancellationSignal cancellationSignal);

    /**
     * The returned statement is Closeable as well and should be closed after use.
     */
    SupportSQLiteStatement compileStatement(String sql);

    /**
     * 运行指定SQL语句,指定属性查询
     * @param sql sql 语句
     * @param bindArgs 指定属性
     *                 SELECT NAME,PREF_VALUE FROM PREFERENCE WHERE NAME = 'xxx',则参数就是xxx
     */
    void L(String sql,final Object[] bindArgs);

    List<Pair<String,String>> getAttachedDbs();

}
