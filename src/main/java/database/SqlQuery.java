/*
 * Holds SQL text and one string slot per placeholder. The bind methods take 1-based indexes, so
 * index 0 throws ArrayIndexOutOfBoundsException.
 */
package database;

/** A query with its bound arguments, numbered from 1. */
public final class SqlQuery {
    public final String sql;
    public final String[] args;

    private SqlQuery(int argCount, String sql) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static SqlQuery obtain(int argCount, String sql) {
        return new SqlQuery(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Drops the bound values. */
    public void release() {
        // After release every slot is null, so a reused query inlines NULL for each placeholder.
        java.util.Arrays.fill(args, null);
    }
}
