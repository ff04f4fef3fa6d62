/*
 * Holds SQL text with an optional argument array and binds the arguments into a program by 1-based
 * position. Each argument's runtime type picks one of the program's five bind methods.
 */
package sqlite;

/**
 * SQLiteQuery 的简单实现
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    private final String sql;
    /**
     * The constructor stores the caller's array without copying it, so later changes to it show up
     * at bind time.
     */
    private final Object[] bindArgs;
    public SimpleSQLiteQuery(String query) {
        // With no arguments, bind does nothing.
        this(query,null);
    }

    /**
     * 构造SimpleSQLiteQuery
     * @param query sql 语句
     * @param bindArgs 指定参数
     */
    public SimpleSQLiteQuery(String query,Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    /**
     * 绑定对应数据
     * @param statement 自定义的 statement
     * @param arg   绑定的参数
     * @param index 参数的绑定位置（从 1 开始）
     */
    private static void bindArgument(SupportSQLiteProgram statement,int index,final Object arg) {
        // Float widens to double, and every integral type plus Boolean widens to long.
        if(arg == null) {
            statement.bindNull(index);
        } else if(arg instanceof byte[]){
            statement.bindBlob(index,(byte[]) arg);
        } else if(arg instanceof Float) {
            statement.bindDouble(index,(Float) arg);
        } else if(arg instanceof Double) {
            statement.bindDouble(index,(Double) arg);
        } else  if(arg instanceof Long) {
            statement.bindLong(index,(Long) arg);
        } else if(arg instanceof Integer) {
            statement.bindLong(index,(Integer) arg);
        } else if(arg instanceof Short) {
            statement.bindLong(index,(Short) arg);
        } else if(arg instanceof Byte) {
            statement.bindLong(index,(Byte) arg);
        } else if(arg instanceof String) {
            statement.bindString(index,(String) arg);
        } else if(arg instanceof Boolean) {
            Boolean bool = (Boolean) arg;
            // true binds 1 and false binds 0.
            statement.bindLong(index,bool ? 1 : 0);
        } else {
            // Any other type, such as Character, stops binding at that index.
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    public static void bindAll(SupportSQLiteProgram statement,final Object[] bindArgs) {
        if(bindArgs == null) return;
        // Starts at 1, so {"a", 5} gives bindString(1, "a") and then bindLong(2, 5).
        int index = 1;
        for (final Object arg : bindArgs) {
            bindArgument(statement,index ++, arg);
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bind(SupportSQLiteProgram statement) {
        // Binds the arguments given to the constructor, in array order.
        bindAll(statement,bindArgs);
    }
}
